package unnamed;

import cat.platform.j2me.MainLet;

/**
 * What a hit or a scene shows over the game: shakes, flashes, freezes, tips and messages, and the
 * menus the overlays answer through. It sets the statics GameCanvas draws from.
 */
public final class Hud {
    /** The digit a dialog waits for, or 5 for fire. */
    public static int expectedKey = 5;
    /**
     * Indexed by the values in MenuIds.ids; any id outside 0 to 2 throws.
     */
    private static MenuList[] menus = {new MenuList(), new MenuList(), new MenuList()};

    public static MenuList getMenu(int id) {
        return menus[id];
    }

    /** A line that blinks in the middle of the screen for a moment, after those already queued. */
    public static void showTip(String text) {
        Game.toastQueue.addElement(text);
        // Only the first tip starts the timer, so a tip already showing is not cut short by a new
        // one.
        if (!Game.toastActive) {
            Game.toastActive = true;
            Game.toastTicks = 30;
        }
    }

    /** A message box; a modal one waits for the left soft key. An urgent one goes first. */
    public static void showMessage(String text, boolean modal, boolean urgent) {
        Toast toast = new Toast(text, modal);
        if (urgent) {
            // Index 0 puts it ahead of everything already queued.
            Game.popupQueue.insertElementAt(toast, 0);
        } else {
            Game.popupQueue.addElement(toast);
        }
    }

    /** The screen jumps by step pixels for ticks frames; strong shakes also go sideways. */
    public static void shake(int step, int ticks) {
        GameCanvas.shakeStep = (byte) step;
        GameCanvas.shakeTicks = ticks;
        // A step above 2 switches to mode 1, for example step 3.
        GameCanvas.shakeMode = (byte) (step > 2 ? 1 : 0);
    }

    /** The phone vibrates for ticks frames; with withFlash 1 the flash sprite shows as long. */
    public static void vibrate(int ticks, int withFlash) {
        if (MainLet.instance != null) {
            // One tick is 50 ms here, so 10 ticks vibrate for 500 ms.
            MainLet.instance.display.vibrate(ticks * 50);
        }
        if (withFlash == 1) {
            GameCanvas.animFrames = ticks;
        }
    }

    /** The screen fills with color, alternating with fallback (0x654321 for none) in mode 1. */
    public static void flash(int mode, int color, int fallback) {
        GameCanvas.flashMode = mode;
        GameCanvas.flashColor = color;
        GameCanvas.flashFallbackColor = fallback;
        GameCanvas.flashPhase = 4;
    }

    /** The game stands still for ticks frames while it is still drawn. */
    public static void freeze(int ticks) {
        GameCanvas.pauseTicks = ticks;
        // MapState.draw counts effectTicks up from 0 while pauseTicks is above 0.
        GameCanvas.effectTicks = 0;
    }
}
