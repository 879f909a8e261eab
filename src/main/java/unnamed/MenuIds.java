package unnamed;

/**
 * Values index Hud's three menus, so they must stay within 0 to 2.
 */
public final class MenuIds {
    /** The menus Hud keeps: 2 is the one the scene overlays answer through. */
    public static int[] ids = {0, 1, 2};
}
