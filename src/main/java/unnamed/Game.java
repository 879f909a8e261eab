/*
 * Static globals shared by every screen: screen size and font, overlay text and flags, popup and
 * toast queues, option flags and key state. BaseCanvas feeds pressKey and releaseKey. Screens
 * query isPressed and its helpers, then call resetKeys once they have handled a tick's input. held
 * follows the physical key between press and release; pressed remembers any press until the next
 * reset.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * The game's globals: screen, text overlays, popups and toasts, flags, and the key state that
 * BaseCanvas feeds.
 */
public final class Game {
    public static int width = 240;
    public static int height = 320;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Font height plus 2 px of spacing; CardState spaces its rows by this.
     */
    public static int lineHeight = font.getHeight() + 2;

    public static boolean dialogShowing;
    public static boolean confirmShowing;
    public static boolean menuShowing;
    public static boolean scrollShowing;
    public static String[] textLines = new String[0];
    public static String[] menuOptions = new String[0];
    public static int[] colorBreaks = {0};
    public static int[] textColors = {0xFFFFFF};
    public static int scrollX;
    public static int scrollY;
    public static String leftLabel = "";
    public static String rightLabel = "";

    public static boolean popupActive;
    public static Toast currentPopup;
    public static Vector popupQueue = new Vector();
    public static boolean toastActive;
    public static int toastTicks;
    public static Vector toastQueue = new Vector();
    public static String currentToast;
    public static Vector effects = new Vector();

    public static boolean musicEnabled = true;
    public static boolean running = true;
    public static boolean aiEnabled = true;
    public static boolean paused;
    public static boolean practiceMode;
    public static boolean showEffects;
    public static boolean noDamage;
    public static PlayerData defaultStats;
    public static StageDef[] stageDefs = {new StageDef("YZ")};
    /** The player's skill picks: choices[1] offsets the skill of key 3, choices[2] that of key 1. */
    public static int[] choices = {0, 0, 0};
    public static Profile profile = new Profile();

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int FIRE = 16;
    public static final int LEFT_SOFT = 32;
    public static final int RIGHT_SOFT = 64;
    public static final int POUND = 128;
    /**
     * Bits are set on press and cleared on release.
     */
    private static int held;
    /**
     * Bits are set on press and cleared only by resetKeys, so a tap pressed and released between
     * two ticks is still seen.
     */
    private static int pressed;
    private static int pressedDigit = -1;

    /** The key bit of a key code; 2/4/6/8 also count as the arrows and 5 as fire. */
    private static int bitOf(int keyCode) {
        // Each negative code and its digit twin map to the same bit. Any other code gives 0, which
        // leaves the OR in pressKey unchanged.
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
                return UP;
            case -2:
            case Canvas.KEY_NUM8:
                return DOWN;
            case -3:
            case Canvas.KEY_NUM4:
                return LEFT;
            case -4:
            case Canvas.KEY_NUM6:
                return RIGHT;
            case -5:
            case Canvas.KEY_NUM5:
                return FIRE;
            case -6:
                return LEFT_SOFT;
            case -7:
                return RIGHT_SOFT;
            case Canvas.KEY_POUND:
                return POUND;
            default:
                return 0;
        }
    }

    public static void pressKey(int keyCode) {
        held |= bitOf(keyCode);
        pressed |= bitOf(keyCode);
        // In MIDP, KEY_NUM0 to KEY_NUM9 are the character codes '0' to '9', so code 55 ('7')
        // records digit 7.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            pressedDigit = keyCode - Canvas.KEY_NUM0;
        }
        // Bit 30 marks any non-zero key, even one with no bit such as '*', so isAnyKeyPressed
        // still sees it.
        if (keyCode != 0) {
            pressed |= 1 << 30;
        }
    }

    public static void releaseKey(int keyCode) {
        // Release leaves pressed alone, so the press still counts until the next reset.
        held &= ~bitOf(keyCode);
    }

    /** Forgets the presses seen so far; keys still held stay held. */
    public static void resetKeys() {
        pressed = 0;
        pressedDigit = -1;
    }

    public static void pointerPressed() {
        // A tap acts as fire pressed and released at once: FIRE stays in pressed until the reset
        // but never stays held.
        pressKey(-5);
        releaseKey(-5);
    }

    public static boolean isAnyKeyPressed() {
        // This is also true when only bit 30 is set, for keys that map to no bit.
        return pressed != 0;
    }

    /** The digit pressed since the last reset, or -1. */
    public static int getPressedKey() {
        return pressedDigit;
    }

    public static boolean isPressed(int bit) {
        return (pressed & bit) != 0;
    }

    public static boolean isHeld(int bit) {
        return (held & bit) != 0;
    }

    public static boolean isFirePressed() {
        return isPressed(FIRE);
    }

    public static boolean isLeftSoftPressed() {
        return isPressed(LEFT_SOFT);
    }

    public static boolean isRightSoftPressed() {
        return isPressed(RIGHT_SOFT);
    }

    public static boolean isUpPressed() {
        return isPressed(UP);
    }

    public static boolean isDownPressed() {
        return isPressed(DOWN);
    }
}
