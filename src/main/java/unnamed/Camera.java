/*
 * DialogState moves this cutscene camera offset each tick.
 */
package unnamed;

public final class Camera {
    public int offsetX;
    public int offsetY;
}
