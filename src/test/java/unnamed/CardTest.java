/*
 * Boots the emulator onto the map once. The test then checks that key 35 (the pound key) opens the
 * card screen with its music and that the keys pick mode 2. Key 48 on the map then transforms the
 * player into that mode, and pressing it again turns the player back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class CardTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
        Emu.toMap();
    }

    /**
     * Holds key 35 for exactly one frame before releasing it.
     */
    private static void pound() {
        Emu.view.keyPressed(35);
        Emu.frames(1);
        Emu.view.keyReleased(35);
    }

    @Test
    public void anEquippedCardIsWhatThePlayerTransformsInto() {
        BattleActor player = Emu.game.mapState.getPlayer();
        pound();
        assertSame(Emu.game.cardState, Emu.game.currentState);
        assertEquals("DDT", SoundPlayer.current);
        Emu.press(-2);
        Emu.press(-5);
        assertEquals(2, PlayerData.selectedMode);
        assertEquals(0, PlayerData.cardLevel);
        Emu.press(-7);
        assertSame(Emu.game.mapState, Emu.game.currentState);
        Emu.press(48);
        Emu.frames(10);
        assertTrue(PlayerData.mounted);
        assertEquals(2, PlayerData.lastMode);
        assertEquals(PlayerData.bodySizes[2][0], player.bodyWidth);
        // The transformed player is drawn with the bank of mode 2 (T-02).
        Emu.frames(1);
        // The frame above draws the transformed player, so the pixel above its position can be
        // read.
        assertEquals(0xCC33CC, Emu.pixel(player.posX, player.posY - 20));
        Emu.press(48);
        Emu.frames(10);
        assertEquals(0, PlayerData.lastMode);
        // Back in mode 0, the width is 8, the first entry of bodySizes[0].
        assertEquals(8, player.bodyWidth);
    }
}
