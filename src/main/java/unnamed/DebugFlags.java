package unnamed;

public final class DebugFlags {
    /**
     * This is a plain switch that stays false unless some code sets it.
     */
    public static boolean enabled = false;
    /** ImageBank.frameState on the tick its frame changed. */
    public static final int FRAME_CHANGED = 1;
}
