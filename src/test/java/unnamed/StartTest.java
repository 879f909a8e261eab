/*
 * Checks start-up after one shared boot: the loading screen shows with progress under 100, reaches
 * 100 within 20 frames, and 17 frames later the title is fully faded in, with sound ZC_2 current.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    /**
     * Runs once before all tests, so the frame counts below start from boot.
     */
    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
    }

    @Test
    public void theStartShowsTheLoadingScreenThenTheTitleFadingIn() throws Exception {
        assertTrue(Emu.shows(Emu.view));
        assertSame(Emu.game.titleState, Emu.game.currentState);
        assertTrue(GameCanvas.loadProgress < 100);
        Emu.frames(20);
        assertEquals(100, GameCanvas.loadProgress);
        Emu.frames(17);
        assertEquals(255, Emu.game.titleState.fadeLevel);
        assertEquals("ZC_2", SoundPlayer.current);
        // The title text is drawn in the fade's full colour.
        boolean drawn = false;
        // Scans x 60 to 179 and y 90 to 109, stopping at the first matching pixel.
        for (int x = 60; x < 180 && !drawn; x++) {
            for (int y = 90; y < 110 && !drawn; y++) {
                drawn = Emu.pixel(x, y) == 0xFFFF7F;
            }
        }
        assertTrue(drawn);
    }
}
