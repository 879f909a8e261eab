/*
 * Tests the paid choices and the revive offer against the payment screen that Emu.answer answers.
 * The methods run in name order, because they share one game and the last one ends it. choose
 * starts a choice and answers it, and noMessageUp clears queued messages before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaymentTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
        Emu.toMap();
    }

    @Before
    public void noMessageUp() {
        GameCanvas.clearDialogQueue();
    }

    /** Starts choice i, answers on the payment screen, and runs the game until it has taken it. */
    private static void choose(int choice, boolean paid) throws Exception {
        Emu.game.startChoice(choice);
        Emu.answer(paid);
    }

    @Test
    public void aPaidChoiceGrantsGoldAndKeepsIt() throws Exception {
        int gold = PlayerData.gold;
        choose(2, true);
        // Choice 2 paid adds 5000 gold, and the total is stored as the first int of record 1 in
        // the "smswp" store.
        assertEquals(gold + 5000, PlayerData.gold);
        RecordStore store = RecordStore.openRecordStore("smswp", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        assertEquals(PlayerData.gold, in.readInt());
    }

    @Test
    public void anUnpaidChoiceGrantsNothingAndAnUnpaidStoryPlaysSceneThree() throws Exception {
        int gold = PlayerData.gold;
        choose(2, false);
        assertEquals(gold, PlayerData.gold);
        // Choice 0 unpaid leaves unlock flag 0 off. A fire press then brings up the dialog of
        // scene three, and two more presses close it.
        choose(0, false);
        assertFalse(Emu.game.unlockedFlags[0]);
        Emu.press(-5);
        Emu.frames(1);
        assertTrue(Game.dialogShowing);
        Emu.press(-5);
        Emu.press(-5);
    }

    /** Runs last: it ends the game. */
    @Test
    public void theReviveIsOfferedAtEachDefeatPaidFromEssenceAndARefusalEndsTheGame() throws Exception {
        BattleActor player = Emu.game.mapState.getPlayer();
        // With respawn off, a defeat leads to the revive offer and not to getting up.
        player.canRespawn = false;
        int essence = PlayerData.essence;
        down(player);
        // The downed player asks for its scene again under the open offer; the answer comes first.
        Emu.frames(40);
        // Forty frames after the defeat, the confirmation is still waiting for an answer.
        assertTrue(Game.confirmShowing);
        Emu.press(-6);
        Emu.frames(1);
        Emu.answer(true);
        // A paid revive adds 1800 essence, brings the player back at full hp and gives 120 frames
        // of invincibility.
        assertEquals(essence + 1800, PlayerData.essence);
        assertFalse(player.defeated);
        assertEquals(player.stats.maxHp, player.stats.hp);
        assertEquals(120, player.invincibleTimer);
        assertFalse(Emu.game.reviveOffered);
        Emu.press(-6);
        Emu.frames(20);
        assertFalse(SceneManager.isRunning());
        assertEquals(0, Emu.game.targetTop);
        // Down again, the revive is offered again; refused, scene 7 speaks and the title follows.
        player.invincibleTimer = 0;
        down(player);
        Emu.press(-7);
        for (int i = 0; i < 60 && !Game.dialogShowing; i++) {
            Emu.frames(1);
        }
        assertTrue(Game.dialogShowing);
        assertEquals(0, Game.textLines[0].indexOf("\u5927\u5723\u5012\u4e0b\u4e86"));
        Emu.press(-5);
        Emu.press(-5);
        for (int i = 0; i < 20 && Emu.game.currentState != Emu.game.titleState; i++) {
            Emu.frames(1);
        }
        assertSame(Emu.game.titleState, Emu.game.currentState);
        // Fire pressed as the title fades in does not start a game.
        for (int i = 0; i < 40 && Emu.game.titleState.fadeLevel == 0; i++) {
            Emu.frames(1);
        }
        Emu.press(-5);
        Emu.frames(20);
        assertSame(Emu.game.titleState, Emu.game.currentState);
    }

    private static void down(BattleActor player) {
        // Puts the player straight into the downed state with hp -1, the values a lethal hit
        // leaves, and then waits for the offer.
        player.defeated = true;
        player.stats.hp = -1;
        player.state = 11;
        for (int i = 0; i < 100 && !Game.confirmShowing; i++) {
            Emu.frames(1);
        }
        assertTrue(Game.confirmShowing);
        assertTrue(Emu.game.reviveOffered);
    }
}
