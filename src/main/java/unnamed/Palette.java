/*
 * Holds two public static one-entry tables of RGB colors, shared across the game.
 */
package unnamed;

public final class Palette {
    public static int[] labelColors = {0xFFFF80};
    public static int[] highlightColors = {0xFFFF00};
}
