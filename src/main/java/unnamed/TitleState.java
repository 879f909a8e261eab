package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The title: it fades in after the start's loading screen; up and down choose between a new game
 * and continuing slot 0, fire starts it.
 */
public final class TitleState extends GameState {
    private GameCanvas canvas;
    public int fadeLevel;
    private int selected;

    public TitleState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void init() {
        this.fadeLevel = 0;
        this.selected = 0;
        GameCanvas.loadProgress = 0;
        GameCanvas.loadTarget = 100;
    }

    public final void clear() {
    }

    public final void update() {
        if (this.fadeLevel < 255) {
            // 15 per tick, so the fade reaches 255 after 17 ticks.
            this.fadeLevel = Math.min(255, this.fadeLevel + 15);
            // The title asks for its music once, when it has faded in.
            if (this.fadeLevel == 255 && Game.musicEnabled) {
                this.canvas.playMusicForState();
            }
            // A key pressed while the title fades in chooses nothing.
            Game.resetKeys();
            return;
        }
        // Continuing is possible only when the store for slot 0 exists, and up or down toggles
        // only then.
        boolean canContinue = this.canvas.stateQueue.exists(0);
        if ((Game.isUpPressed() || Game.isDownPressed()) && canContinue) {
            this.selected = 1 - this.selected;
        } else if (Game.isFirePressed()) {
            if (this.selected == 1 && canContinue) {
                this.canvas.stateQueue.load(0);
            } else {
                this.canvas.mapState.newGame();
            }
            // Both a new game and a continued one go through the loading state.
            this.canvas.setGameState(this.canvas.loadingState, true, true, true);
        }
        // Keys are cleared every tick, so one press acts only once.
        Game.resetKeys();
    }

    public final void draw(Graphics g) {
        int level = this.fadeLevel;
        // Red and green follow the fade, blue half of it: fully faded in, this is 0xFFFF7F.
        g.setColor(level << 16 | level << 8 | level / 2);
        g.drawString("unnamed", Game.width / 2, Game.height / 3, Graphics.HCENTER | Graphics.BASELINE);
        if (this.fadeLevel < 255) {
            return;
        }
        String[] options = {"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f"};
        // The second option is drawn only when slot 0 exists, matching update.
        int count = this.canvas.stateQueue.exists(0) ? 2 : 1;
        for (int i = 0; i < count; i++) {
            g.setColor(i == this.selected ? 0xFF0000 : 0xFFFFFF);
            g.drawString(options[i], Game.width / 2, Game.height * 2 / 3 + i * Game.lineHeight, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
