package unnamed;

/**
 * Anything placed in the world or on a cutscene: a position in map pixels.
 */
public abstract class BaseLayer {
    /**
     * These are map pixels, and for actors posY is at the feet.
     */
    public int posX;
    public int posY;
}
