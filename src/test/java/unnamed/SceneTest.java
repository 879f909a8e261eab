/*
 * Tests scripted scenes: the intro of a new game, paging through dialog text, colour breaks within
 * a line, and narration typing. The methods run in name order, so the intro runs first from the
 * title and leaves the game on the map the later cases use. The later cases run small Script
 * objects of one command through SceneManager.run and read the text state that GameCanvas and Game
 * expose.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The intro runs first, from the title; the other cases use the map it leads to. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
    }

    @Test
    public void aNewGamesIntroRunsThroughItsCommandsWithTheKeys() {
        Emu.title();
        Emu.press(-5);
        for (int i = 0; i < 60 && !GameCanvas.textAnimating; i++) {
            Emu.frames(1);
        }
        assertTrue(GameCanvas.textAnimating);
        // The AI stays off while the intro runs.
        assertFalse(Game.aiEnabled);
        for (int i = 0; i < 200 && Emu.game.currentState != Emu.game.dialogState; i++) {
            Emu.frames(1);
        }
        assertSame(Emu.game.dialogState, Emu.game.currentState);
        for (int i = 0; i < 200 && !Game.dialogShowing; i++) {
            Emu.frames(1);
        }
        assertSame(Emu.game.mapState, Emu.game.currentState);
        assertTrue(Game.dialogShowing);
        Emu.press(-5);
        Emu.press(-5);
        Emu.frames(1);
        assertTrue(Game.menuShowing);
        MenuList menu = Hud.getMenu(MenuIds.ids[2]);
        Emu.press(-2);
        // Each -2 press moves the menu selection; from 0 it goes to 1 and then back to 0.
        assertEquals(1, menu.getSelected());
        Emu.press(-2);
        assertEquals(0, menu.getSelected());
        Emu.press(-5);
        assertFalse(Game.menuShowing);
        Emu.frames(1);
        assertTrue(Game.dialogShowing);
        // The lesson asks for the 1 key: fire does not turn its page, 1 does.
        String[] page = Game.textLines;
        // Twenty frames let the page finish typing, so the fire presses below could only turn it.
        Emu.frames(20);
        Emu.press(-5);
        Emu.press(-5);
        assertSame(page, Game.textLines);
        Emu.press(49);
        Emu.frames(1);
        assertTrue(Game.dialogShowing);
        assertNotSame(page, Game.textLines);
        // Fire is pressed until the dialog closes, at most 20 times; the scroll and the
        // confirmation follow.
        for (int i = 0; i < 20 && Game.dialogShowing; i++) {
            Emu.press(-5);
        }
        Emu.frames(1);
        assertTrue(Game.scrollShowing);
        Emu.press(-7);
        assertFalse(Game.scrollShowing);
        Emu.frames(1);
        assertTrue(Game.confirmShowing);
        Emu.press(-6);
        Emu.frames(2);
        // Accepting the confirmation starts the quest and turns the AI back on, and the intro's
        // script has ended.
        assertTrue(Game.profile.questActive);
        assertTrue(Game.aiEnabled);
        assertFalse(SceneManager.isRunning());
    }

    @Test
    public void aPageFillsOnTheFirstPressAndTurnsOnTheNext() {
        // Three full lines of the dialog's 220 px and one character on a fourth.
        StringBuffer line = new StringBuffer("dialog A|");
        // The count runs down to 0 inclusive, so one more character than three full lines is
        // added. With a 12 px glyph, that is 18 * 3 + 1 = 55 characters: three lines of 18 and one
        // of 1.
        for (int i = 220 / Game.font.charWidth('\u4e00') * 3; i >= 0; i--) {
            line.append('\u4e00');
        }
        SceneManager.run(new Script("test", new String[]{line.toString()}));
        Emu.frames(2);
        String[] lines = Game.textLines;
        assertEquals(4, lines.length);
        // A page counts the characters of up to three lines.
        int page = lines[0].length() + lines[1].length() + lines[2].length();
        assertTrue(GameCanvas.charsShown < page);
        Emu.press(-5);
        assertTrue(GameCanvas.charsShown >= page);
        Emu.press(-5);
        // The turned page shows only the fourth line, so no more than its one character is shown
        // yet.
        assertTrue(GameCanvas.charsShown <= 1);
        assertTrue(Game.dialogShowing);
        Emu.press(-5);
        Emu.press(-5);
        assertFalse(Game.dialogShowing);
    }

    @Test
    public void textTakesEachColourFromItsBreak() {
        SceneManager.run(new Script("test", new String[]{"dialog A|\u4e00\u4e00\u4e00[FF0000]\u4e8c\u4e8c\u4e8c"}));
        Emu.frames(1);
        // The colour tag splits the text into two runs, and the second starts after the third
        // character.
        assertEquals(2, Game.colorBreaks.length);
        assertEquals(3, Game.colorBreaks[1]);
        // A fire press finishes the typing, so both runs are drawn before the pixels are read.
        Emu.press(-5);
        Emu.frames(1);
        boolean white = false;
        boolean red = false;
        for (int x = 0; x < 120; x++) {
            for (int y = 240; y < 262; y++) {
                int rgb = Emu.pixel(x, y);
                // pixel already masks to 24 bits, so shifting right by 16 leaves only red.
                int r = rgb >> 16;
                int g = rgb >> 8 & 0xFF;
                int b = rgb & 0xFF;
                // Glyph edges are smoothed, so near colours count.
                white |= r > 150 && g > 150 && b > 150;
                red |= r > 180 && g < 60 && b < 60;
            }
        }
        assertTrue(white && red);
        Emu.press(-5);
    }

    @Test
    public void everyNarrationTypesItsTextBeforeItHolds() {
        // Running twice shows that a second narration types its text again.
        for (int run = 0; run < 2; run++) {
            SceneManager.run(new Script("test", new String[]{"narrate A|\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341"}));
            Emu.frames(1);
            assertTrue(GameCanvas.textAnimating);
            Emu.frames(25);
            // Twenty characters are still typing after 26 frames and have finished by 86.
            assertTrue(GameCanvas.textAnimating);
            Emu.frames(60);
            assertFalse(GameCanvas.textAnimating);
        }
    }
}
