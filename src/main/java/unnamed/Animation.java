package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One action of a bank: its frames, each shown for the same number of ticks.
 */
public final class Animation {
    public Sprite[] frames;
    public int ticks;

    public Animation(Sprite[] frames, int ticks) {
        this.frames = frames;
        this.ticks = ticks;
    }

    /** Frame i, counted on around the action; null before the first. */
    public final Sprite getFrame(int i) {
        // Negative indexes give null instead of wrapping.
        if (i < 0) {
            return null;
        }
        // For example, with 4 frames, index 9 gives frame 1.
        return this.frames[i % this.frames.length];
    }

    public final FrameBox getBox(int i) {
        // Boxes always come from the first frame, whichever frame is showing.
        return this.frames[0].getBoxes()[i];
    }

    public final FrameBox[] getBoxes() {
        return this.frames[0].getBoxes();
    }

    public final void draw(Graphics g, int x, int y) {
        this.frames[0].draw(g, x, y);
    }
}
