package unnamed;

/**
 * A rectangle of a sprite frame, relative to the point the frame is drawn at.
 */
public final class FrameBox {
    /**
     * x and y are offsets from the frame's draw point, not map pixels.
     */
    public int x;
    public int y;
    public int width;
    public int height;

    public FrameBox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
