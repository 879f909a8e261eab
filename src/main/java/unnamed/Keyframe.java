package unnamed;

/**
 * One keyframe of a SpriteTrack: where the sprite stands, which action it plays, from which tick.
 */
public final class Keyframe {
    /**
     * Each keyframe gets its own Point, so it can be moved on its own.
     */
    public Point position = new Point(0, 0);
    public int action;
    public int tick;
}
