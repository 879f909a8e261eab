/*
 * The MIDlet entry point. The first startApp loads global and saved data, builds the GameCanvas
 * and its GameView, shows the view and starts a thread on run(). Later startApp calls resume the
 * game and show the view again. pauseApp pauses the game. destroyApp clears running, which the
 * loop checks once per frame.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameView;
import unnamed.PlayerData;

public final class MainLet extends MIDlet implements Runnable {

    public static MainLet instance;
    public Display display;
    public GameView canvas;
    private GameCanvas game;
    /**
     * This flag is written on the lifecycle thread and read by the loop thread, so it is volatile
     * for the loop to see destroyApp's write.
     */
    private volatile boolean running;

    /**
     * The first call builds the game and starts its loop; later calls resume it.
     */
    protected final void startApp() {
        if (this.game == null) {
            instance = this;
            this.display = Display.getDisplay(this);
            GameCanvas.loadGlobalData();
            PlayerData.restore();
            this.game = new GameCanvas();
            this.canvas = new GameView(this.game);
            // The game is given its view before the loop thread starts rendering.
            this.game.setCanvasView(this.canvas);
            this.display.setCurrent(this.canvas);
            // This is set before the thread starts; otherwise run() would find it false and return
            // at once.
            this.running = true;
            new Thread(this).start();
        } else {
            this.game.resume();
            this.display.setCurrent(this.canvas);
        }
    }

    protected final void pauseApp() {
        this.game.pause();
    }

    protected final void destroyApp(boolean unconditional) {
        // The loop finishes its current frame and then exits; the thread is not interrupted.
        this.running = false;
    }

    /**
     * The game loop: one frame about every 50 ms; an exception ends only its frame.
     */
    public final void run() {
        while (this.running) {
            long start = System.currentTimeMillis();
            try {
                this.game.renderCanvas();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If a frame took 20 ms the loop sleeps 30 ms. If it took 70 ms, wait is -20 and the
            // next frame starts at once.
            long wait = 50 - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
