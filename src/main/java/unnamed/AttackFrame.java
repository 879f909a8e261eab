package unnamed;

/**
 * One frame of an attack script: the action shown, how it hits, and what the hit does on screen.
 */
public final class AttackFrame {
    /**
     * The fields follow the order of a /attacks frame. In the file, armored and finished are
     * written as 1 or 0.
     */
    public int action;
    public int reachY;
    public int hitType;
    public int shake;
    public int vibrate;
    public int flash;
    public int freeze;
    public int knockback;
    public boolean armored;
    public int power;
    /** The frame may be cut short by the next press. */
    public boolean finished;
}
