package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The state before the title: nothing runs and nothing is drawn.
 */
public final class IdleState extends GameState {
    /**
     * All four are empty, so entering and leaving this state costs nothing.
     */
    public final void init() {
    }

    public final void clear() {
    }

    public final void update() {
    }

    public final void draw(Graphics g) {
    }
}
