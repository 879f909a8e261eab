/*
 * Shows a floating text. Show places it 60 pixels above the given point and arms a 20-tick
 * counter. Each updateAi call lifts it one pixel and counts down, and paint draws the text in
 * yellow relative to the view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text that rises from where a monster fell and fades after a second.
 */
public final class Popup extends Actor {
    private Text text;
    private int ticks;

    public Popup(Actor target, Level level, GameMap map) {
        super(-1, target, level, map);
    }

    public final void show(Text text, int x, int y) {
        this.text = text;
        this.setPosition(x, y - 60);
        this.ticks = 20;
    }

    public final boolean updateAi(GameMap gameMap) {
        this.posY--;
        // Starting at 20, the first 19 calls leave alive at 1 and the twentieth sets it to 0.
        this.alive = --this.ticks > 0 ? 1 : 0;
        return true;
    }

    public final void paint(Graphics graphics, int viewX, int viewY) {
        this.text.draw(graphics, this.posX - viewX, this.posY - viewY, 0xFFFF00);
    }
}
