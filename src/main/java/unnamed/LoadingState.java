package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Loads Account.mapId into the map state while GameCanvas shows its loading screen, raising
 * loadTarget as the map's parts are read; the map opens once the screen reaches 100.
 */
public final class LoadingState extends GameState {
    private GameCanvas canvas;

    public LoadingState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void init() {
        GameCanvas.loadProgress = 0;
        GameCanvas.loadTarget = 0;
        this.canvas.mapState.prepare(Account.mapId);
        GameCanvas.loadTarget = 50;
        // Drawn now so that 50 shows before enterActors, which runs inside this same call.
        this.canvas.repaintNow();
        this.canvas.mapState.enterActors();
        GameCanvas.loadTarget = 100;
    }

    public final void clear() {
    }

    public final void update() {
        // init has already loaded everything, so the first update hands over to the map.
        this.canvas.setGameState(this.canvas.mapState, false, true, true);
    }

    public final void draw(Graphics g) {
    }
}
