package unnamed;

public final class Account {
    /** The map the player is on. */
    public static int mapId;
    /** The character whose cards monsters drop. */
    public static int characterId;
}
