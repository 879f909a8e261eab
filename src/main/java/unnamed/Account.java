package unnamed;

/**
 * These are plain static fields shared by every class, and nothing creates an instance.
 */
public final class Account {
    /** The map the player is on. */
    public static int mapId;
    /** The character whose cards monsters drop: 3 for the demo's hero. */
    public static int characterId = 3;
}
