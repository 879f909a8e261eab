package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One frame of a bank. The art is a placeholder: a plain rectangle of the bank's colour.
 */
public final class Sprite {
    private FrameBox bounds;
    private int color;
    private FrameBox[] boxes;

    public Sprite(FrameBox bounds, int color, FrameBox[] boxes) {
        this.bounds = bounds;
        this.color = color;
        this.boxes = boxes;
    }

    public final void draw(Graphics g, int x, int y) {
        // A bounds of zero width draws nothing. Bounds x and y offset the rectangle from the
        // drawing point.
        if (this.bounds.width > 0) {
            g.setColor(this.color);
            g.fillRect(x + this.bounds.x, y + this.bounds.y, this.bounds.width, this.bounds.height);
        }
    }

    public final FrameBox getBounds() {
        return this.bounds;
    }

    /**
     * Returns the stored array itself, so a caller's changes show up here.
     */
    public final FrameBox[] getBoxes() {
        return this.boxes;
    }
}
