package unnamed;

/**
 * A shot or a burst on the map. Generation 0 is the player's side and hits monsters, 1 the
 * monsters' side and hits the player. Types 1 and 299 stay where they appear and end with their
 * animation; every other type flies ahead 8 px a tick (speedTable's one speed) until it hits or
 * its time is up.
 */
public final class Bullet extends Actor {
    /**
     * There is one speed only, so speedIndex must stay 0.
     */
    public static int[] speedTable = {8};
    public static int speedIndex = 0;
    public int generation;
    public int bulletType;
    public boolean spent;
    private String bankName;
    private int life;

    public Bullet(Actor target, Level level, GameMap map) {
        super(-100, target, level, map);
    }

    public final void init(int x, int y, int bulletType, int direction, int generation, String name) {
        this.setPosition(x, y);
        this.bulletType = bulletType;
        this.direction = direction;
        this.generation = generation;
        this.bankName = name;
        // With 30 ticks of life at 8 px a tick, a shot moves 31 times before it is spent, so at
        // most 248 px.
        this.life = 30;
    }

    public final void setAnimation(int action, int facing) {
        this.facing = facing;
        // Each call loads a fresh bank, so init must have set bankName first.
        this.sprite = new ImageBank("/" + this.bankName);
        this.sprite.setAction(action);
    }

    private boolean isMoving() {
        return this.bulletType != 1 && this.bulletType != 299;
    }

    public final boolean updateAi(GameMap gameMap) {
        if (this.isMoving()) {
            this.sprite.play(this.sprite.actionIndex, -1);
            int speed = speedTable[speedIndex];
            this.posX += this.facing == 1 ? speed : -speed;
            // Leaving the map sideways also spends the bullet, even with life left.
            if (--this.life < 0 || this.posX < 0 || this.posX > gameMap.mapWidth) {
                this.spent = true;
            }
        } else {
            this.sprite.play(this.sprite.actionIndex, 1);
            if (this.sprite.isFinished()) {
                this.spent = true;
            }
        }
        // This is always true, so a bullet never walks.
        return true;
    }
}
