package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import cat.platform.j2me.MainLet;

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
        answer(paid);
    }

    private static void answer(boolean paid) throws Exception {
        PaymentCanvas screen = null;
        for (int i = 0; i < 50 && screen == null; i++) {
            Thread.sleep(20);
            if (Display.getDisplay(MainLet.instance).getCurrent() instanceof PaymentCanvas) {
                screen = (PaymentCanvas) Display.getDisplay(MainLet.instance).getCurrent();
            }
        }
        screen.answer(paid);
        assertTrue(Emu.shows(Emu.view));
        Emu.frames(1);
    }

    @Test
    public void aPaidChoiceGrantsGoldAndKeepsIt() throws Exception {
        int gold = PlayerData.gold;
        choose(2, true);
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
        choose(0, false);
        assertFalse(Emu.game.unlockedFlags[0]);
        Emu.press(-5);
        Emu.frames(1);
        assertTrue(Game.dialogShowing);
        Emu.press(-5);
        Emu.press(-5);
    }

    @Test
    public void theReviveOfferBuysEssenceAndPaysTheReviveFromIt() throws Exception {
        BattleActor player = Emu.game.mapState.getPlayer();
        player.canRespawn = false;
        player.defeated = true;
        player.stats.hp = -1;
        player.state = 11;
        int essence = PlayerData.essence;
        for (int i = 0; i < 100 && !Game.confirmShowing; i++) {
            Emu.frames(1);
        }
        assertTrue(Game.confirmShowing);
        assertTrue(Emu.game.reviveOffered);
        Emu.press(-6);
        Emu.frames(1);
        answer(true);
        assertEquals(essence + 1800, PlayerData.essence);
        assertFalse(player.defeated);
        assertEquals(player.stats.maxHp, player.stats.hp);
        assertEquals(120, player.invincibleTimer);
        assertFalse(Emu.game.reviveOffered);
    }
}
