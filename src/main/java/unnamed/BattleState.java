package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A state GameCanvas keeps for battles; nothing in the game enters it.
 */
public final class BattleState extends GameState {
    /**
     * canvas is not kept, and every step of this state does nothing.
     */
    public BattleState(GameCanvas canvas) {
    }

    public final void init() {
    }

    public final void clear() {
    }

    public final void update() {
    }

    public final void draw(Graphics g) {
    }
}
