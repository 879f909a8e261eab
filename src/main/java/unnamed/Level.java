package unnamed;

/**
 * The side an actor fights on; bullets carry their owner's.
 */
public final class Level {
}
