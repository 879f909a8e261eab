package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen Displayable of the game: draws and forwards input to GameCanvas.
 */
public final class GameView extends Canvas {

    private GameCanvas game;

    public GameView(GameCanvas game) {
        this.game = game;
        // The game draws the whole display; no title or ticker takes space from it.
        this.setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
        this.game.paint(g);
    }

    protected final void keyPressed(int keyCode) {
        this.game.onKeyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        this.game.onKeyReleased(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        this.game.onPointerPressed(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        this.game.onPointerDragged(x, y);
    }

    /**
     * Hiding the view (a call, another screen) pauses the game.
     */
    protected final void hideNotify() {
        this.game.pause();
    }

    /**
     * One frame: update the game, then draw it at once.
     */
    public final void render() {
        this.game.update();
        // serviceRepaints blocks until paint has run, so each frame is drawn before the next
        // update.
        this.repaint();
        this.serviceRepaints();
    }
}
