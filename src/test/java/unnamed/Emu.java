package unnamed;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Assert;

import cat.platform.j2me.MainLet;

/**
 * Boots the game through MainLet on the headless emulator, stops its loop and steps its frames
 * with the same GameView.render() the loop calls.
 */
final class Emu {
    static GameCanvas game;
    static GameView view;

    static void boot() throws Exception {
        // The system class loader lets the test read the same statics the MIDlet sets, such as
        // MainLet.instance. Record stores live in memory, and the 240×320 screen fixes the
        // coordinates pixel() reads.
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory",
                "--resizableDevice", "240", "320", "cat.platform.j2me.MainLet"});
        // destroyApp is protected in MIDlet, hence reflection. Once it returns, frames come only
        // from frames() on this thread.
        Method destroy = MainLet.class.getDeclaredMethod("destroyApp", new Class[]{boolean.class});
        destroy.setAccessible(true);
        destroy.invoke(MainLet.instance, new Object[]{Boolean.TRUE});
        // Waits for the loop's last frame to end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(MainLet.class.getName()) && frame.getMethodName().equals("run")) {
                    // Joining every thread still inside MainLet.run keeps render() from running on
                    // two threads at once.
                    thread.join();
                }
            }
        }
        view = MainLet.instance.canvas;
        game = GameCanvas.instance;
        // The loading screen moves only as it is painted, and a view is painted once shown.
        for (int i = 0; i < 100 && !view.isShown(); i++) {
            Thread.sleep(20);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            view.render();
        }
    }

    /** A key pressed and released over one frame. */
    static void press(int keyCode) {
        view.keyPressed(keyCode);
        frames(1);
        view.keyReleased(keyCode);
    }

    static boolean shows(Object displayable) throws InterruptedException {
        // Display switches may land later than the call that asks for them, so this polls for up
        // to 1 s (50 × 20 ms).
        for (int i = 0; i < 50 && Display.getDisplay(MainLet.instance).getCurrent() != displayable; i++) {
            Thread.sleep(20);
        }
        return Display.getDisplay(MainLet.instance).getCurrent() == displayable;
    }

    /**
     * Answers the payment screen the game shows; back on the game, which paused while the screen
     * was up, a key resumes it.
     */
    static void answer(boolean paid) throws Exception {
        PaymentCanvas screen = null;
        // Up to 1 s for the payment screen. If it never shows, screen stays null and the next line
        // throws.
        for (int i = 0; i < 50 && screen == null; i++) {
            Thread.sleep(20);
            if (Display.getDisplay(MainLet.instance).getCurrent() instanceof PaymentCanvas) {
                screen = (PaymentCanvas) Display.getDisplay(MainLet.instance).getCurrent();
            }
        }
        screen.answer(paid);
        Assert.assertTrue(shows(view));
        frames(1);
        press(42);
    }

    static int pixel(int x, int y) {
        Image screen = org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off, so callers compare plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    /** Frames until the title has faded in and takes keys. */
    static void title() {
        // Capped at 100 frames so a title that never reaches 255 cannot hang the run.
        for (int i = 0; i < 100 && game.titleState.fadeLevel < 255; i++) {
            frames(1);
        }
    }

    /** From the title, a new game up to the map with the intro's script dropped and AI off. */
    static void toMap() {
        title();
        press(-5);
        for (int i = 0; i < 40 && game.currentState != game.mapState; i++) {
            frames(1);
        }
        SceneManager.run(null);
        Game.aiEnabled = false;
        frames(1);
    }

    /** The first monster of the map, placed 30 px in front of the player, who faces it. */
    static Monster monsterAhead() {
        BattleActor player = game.mapState.getPlayer();
        Monster monster = (Monster) game.mapState.enemies.elementAt(0);
        monster.setPosition(player.posX + 30, player.posY);
        player.setDirection(3);
        return monster;
    }
}
