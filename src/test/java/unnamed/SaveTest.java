/*
 * Tests saving and loading. The first test saves a game from the map menu, changes the values in
 * memory, and reads them back through the title's continue. The second round-trips the unlock
 * flags and bonus count through saveGameData and the private loadSaveData.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
        Emu.toMap();
    }

    @Test
    public void aGameSavedOnTheMapContinuesFromTheTitle() {
        BattleActor player = Emu.game.mapState.getPlayer();
        Game.profile.questActive = true;
        // A quest kill as the map makes it.
        Monster monster = Emu.monsterAhead();
        monster.stats.hp = 1;
        // With hp at 1, fire is pressed until the monster reaches state 12. The quest is active,
        // so the kill should count toward questKills.
        for (int i = 0; i < 100 && monster.state != 12; i++) {
            Emu.press(-5);
        }
        int questKills = PlayerData.questKills;
        assertTrue(questKills > 0);
        player.setPosition(300, 200);
        PlayerData.gold = 777;
        PlayerData.selectedMode = 3;
        Emu.press(-6);
        assertTrue(Game.menuShowing);
        // The first menu item saves; the modal popup it raises is closed with the left soft key.
        Emu.press(-5);
        Emu.frames(1);
        assertTrue(Emu.game.stateQueue.exists(0));
        assertTrue(Game.popupActive && Game.currentPopup.modal);
        Emu.press(-6);
        // Start again: the title, with the saved data read back as the start reads it.
        Emu.game.setGameState(Emu.game.titleState, true, true, true);
        PlayerData.gold = 0;
        PlayerData.selectedMode = 0;
        PlayerData.questKills = 0;
        // After the title is reset and the fields are zeroed, the saved data is reloaded the way
        // the start-up loads it.
        GameCanvas.loadGlobalData();
        PlayerData.restore();
        Emu.title();
        // From the title, -2 followed by fire continues the saved game, as the map and the values
        // checked next show.
        Emu.press(-2);
        Emu.press(-5);
        Emu.frames(25);
        assertSame(Emu.game.mapState, Emu.game.currentState);
        player = Emu.game.mapState.getPlayer();
        assertEquals(1, Account.mapId);
        assertEquals(300, player.posX);
        assertEquals(200, player.posY);
        assertEquals(777, PlayerData.gold);
        assertEquals(3, PlayerData.selectedMode);
        assertTrue(Game.profile.questActive);
        assertEquals(questKills, PlayerData.questKills);
        assertFalse(SceneManager.isRunning());
        // A new game starts with no quest and no quest kills.
        PlayerData.questKills = 4;
        Emu.game.setGameState(Emu.game.titleState, true, true, true);
        Emu.toMap();
        assertFalse(Game.profile.questActive);
        assertEquals(0, PlayerData.questKills);
    }

    @Test
    public void theUnlockFlagsAndBonusCountReadBackAsWritten() throws Exception {
        Emu.game.unlockedFlags[4] = true;
        Emu.game.bonusCount = 6;
        Emu.game.saveGameData();
        Emu.game.unlockedFlags[4] = false;
        Emu.game.bonusCount = 0;
        // expBoost is cleared so the assert below shows that loadSaveData set it.
        PlayerData.expBoost = false;
        Method load = GameCanvas.class.getDeclaredMethod("loadSaveData", new Class[0]);
        load.setAccessible(true);
        load.invoke(Emu.game, new Object[0]);
        assertTrue(Emu.game.unlockedFlags[4]);
        assertEquals(6, Emu.game.bonusCount);
        assertTrue(PlayerData.expBoost);
        // Record 1 of the "lj2" store is 12 bytes long.
        assertEquals(12, RecordStore.openRecordStore("lj2", false).getRecordSize(1));
    }
}
