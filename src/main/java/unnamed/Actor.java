package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something on the map: the player, a monster, a bullet, an effect or a popup. Positions are map
 * pixels, posY at the feet. facing 1 looks right (+x), 0 left; direction 2 is left, 3 right, 0 and 1
 * keep the facing.
 */
public abstract class Actor extends BaseLayer {
    /**
     * Bullets pass -100 and effects pass -1.
     */
    public int actorType;
    public Actor target;
    public Level level;
    public GameMap map;
    public PlayerData stats;
    public ActionState actionState;
    public int state;
    public int facing = 1;
    public int direction;
    public int alive = 1;
    public boolean visible = true;
    public boolean canBeHit = true;
    public boolean staggered;
    public boolean canRespawn;
    public String scenePath;
    public int layer;
    public int form;
    public int frameOffset;
    public int hitHeight = 50;
    /** The body from setOffset: bodyWidth * 2 px to each side; its attacks reach bodyWidth * 8 px ahead. */
    public int bodyWidth;
    /**
     * Only stop and setMoveMode should change it, so a stopped walk also leaves state 1.
     */
    public int moveMode;

    public int groundY;
    public int knockbackX;
    public int knockbackY;
    public int velocityX;
    public int velocityY;
    public int gravity;
    public int bounces;
    public int airFrame;
    public int invincibleTimer;

    public AttackFrame[][] attacks;
    public AttackFrame currentAttack;
    public int attackIndex;
    public int attackStep;
    public int attackFrame;
    public boolean hasHit;
    public boolean hitLock;

    public ImageBank sprite;
    public ImageBank primarySprite;
    public ImageBank secondarySprite;
    public String spriteName;
    public String baseName;
    public int spriteIndex;
    /** Per sprite set, action and frame: the step taken when the frame starts (negative is forward). */
    public int[][][][] frameMoves;
    /** Per mode and card level: the bank of the transformed player. */
    public static String[][] spriteNames = {{"N-00-0", "N-00-0", "N-00-0"}, {"T-01", "T-01", "T-01"},
            {"T-02", "T-02", "T-02"}, {"T-03", "T-03", "T-03"}, {"T-04", "T-04", "T-04"},
            {"T-05", "T-05", "T-05"}, {"T-06", "T-06", "T-06"}, {"T-07", "T-07", "T-07"}};

    public Actor(int actorType, Actor target, Level level, GameMap map) {
        this.actorType = actorType;
        this.target = target;
        this.level = level;
        this.map = map;
        this.actionState = new ActionState(this);
        // Only monsters (-50) and types 0 and up read /steps. Bullets and effects skip the file.
        if (actorType == -50 || actorType >= 0) {
            this.frameMoves = AttackTable.steps(actorType);
        }
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /** Sets bodyWidth to x; y is not used. */
    public final void setOffset(int x, int y) {
        this.bodyWidth = x;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
        if (direction == 2) {
            this.facing = 0;
        } else if (direction == 3) {
            this.facing = 1;
        }
    }

    public final int getDirection() {
        return this.direction;
    }

    /** 0 stands, 1 walks toward the target, 2 walks away from it. */
    public final void setMoveMode(int mode) {
        this.moveMode = mode;
        // Stopping turns walking (1) back into standing (0). Any other state, such as an attack,
        // is left alone.
        if (mode == 0 && this.state == 1) {
            this.state = 0;
        }
    }

    public final void stop() {
        this.setMoveMode(0);
    }

    public final boolean isInRange(Actor other, int rangeX, int rangeY) {
        // Both limits are inclusive, so a distance equal to the range counts as in range.
        return Math.abs(other.posX - this.posX) <= rangeX && Math.abs(other.posY - this.posY) <= rangeY;
    }

    public final int bodyY() {
        // The middle of the body: with hitHeight 50 and posY 200, this gives 175.
        return this.posY - this.hitHeight / 2;
    }

    /** Moves inside the map's width; a walking move also stays between its top and bottom rows. */
    private void moveBy(GameMap gameMap, int dx, int dy, boolean walking) {
        this.posX += dx;
        this.posY += dy;
        // A null map skips all clamping, but the move has already been applied.
        if (gameMap == null) {
            return;
        }
        // x stays 8 px inside each edge. On a 640 px map it is kept within 8..632.
        if (this.posX < 8) {
            this.posX = 8;
        } else if (this.posX > gameMap.mapWidth - 8) {
            this.posX = gameMap.mapWidth - 8;
        }
        if (walking) {
            // Rows are 16 px high, so topRow 5 keeps posY at 80 or more.
            if (this.posY < GameMap.topRow << 4) {
                this.posY = GameMap.topRow << 4;
            } else if (this.posY > GameMap.bottomRow << 4) {
                this.posY = GameMap.bottomRow << 4;
            }
        }
    }

    public final void moveRight(GameMap gameMap, int distance, boolean walking) {
        this.moveBy(gameMap, distance, 0, walking);
    }

    public final void moveLeft(GameMap gameMap, int distance, boolean walking) {
        this.moveBy(gameMap, -distance, 0, walking);
    }

    public final void moveUp(GameMap gameMap, int distance, boolean walking) {
        this.moveBy(gameMap, 0, -distance, walking);
    }

    public final void moveDown(GameMap gameMap, int distance, boolean walking) {
        this.moveBy(gameMap, 0, distance, walking);
    }

    public final void moveX(GameMap gameMap, int distance, boolean walking) {
        this.moveBy(gameMap, distance, 0, walking);
    }

    public final void moveY(GameMap gameMap, int distance, boolean walking) {
        this.moveBy(gameMap, 0, distance, walking);
    }

    /**
     * Walking in states 0 and 1, for the actors whose updateAi left them free: move mode 1 closes
     * in on the target, 2 backs away from it, and the idle or walk action plays.
     */
    public final void walk(GameMap gameMap) {
        if (this.moveMode != 0 && this.target != null) {
            // A target at the same x counts as being to the right.
            int side = this.target.posX < this.posX ? -1 : 1;
            int dy = this.target.posY - this.posY;
            // Each tick steps 2 px across and 1 px up or down toward the target's feet.
            dy = dy > 0 ? 1 : dy < 0 ? -1 : 0;
            if (this.moveMode == 2) {
                side = -side;
                dy = -dy;
            }
            this.setDirection(side < 0 ? 2 : 3);
            // Backing away turns the actor back round, so it keeps looking at the target while it
            // retreats.
            if (this.moveMode == 2) {
                this.facing = 1 - this.facing;
            }
            // walking is true, so the step also stays within the map's rows.
            this.moveBy(gameMap, side * 2, dy, true);
            this.state = 1;
        }
        if (this.sprite != null) {
            // This uses -1, as flying bullets do. Shows that end and are checked with isFinished
            // use 1.
            this.sprite.play(this.state, -1);
        }
    }

    /** Reloads the stage's own bank, named by spriteName, from its first frame. */
    public final void resetSprites() {
        if (this.spriteName != null) {
            if (this.primarySprite != null) {
                this.primarySprite.release();
            }
            // The old bank is released before it is replaced. Only primarySprite changes, and the
            // drawn sprite keeps its bank.
            this.primarySprite = new ImageBank("/" + this.spriteName);
        }
    }

    /** Starts the drawn bank again on the action of the current state. */
    public final void updateFrame() {
        if (this.sprite != null) {
            // States 0 and 1 are also the action numbers for idle and walk. Any other state
            // restarts the action the bank is already on.
            this.sprite.setAction(this.state < 2 ? this.state : this.sprite.actionIndex);
        }
    }

    public final void spawnDust(int x, int y) {
        Effect dust = new Effect(null, null, null);
        // This is a type 2 show with no number and no critical flag, which Effect plays once.
        dust.init(2, 0, x, y, 0, "EG10");
        dust.setAnimation(2, this.facing);
        this.map.addEffect(dust);
    }

    public void paint(Graphics graphics, int viewX, int viewY) {
        if (!this.visible) {
            return;
        }
        // primarySprite is advanced here in paint, once per drawn frame. It is drawn under sprite.
        if (this.primarySprite != null) {
            this.primarySprite.update();
            this.primarySprite.draw(graphics, this.posX - viewX, this.posY - viewY);
        }
        if (this.sprite != null) {
            this.sprite.draw(graphics, this.posX - viewX, this.posY - viewY);
        }
    }

    /** One tick; false while the actor is free to walk (states 0 and 1). */
    public boolean updateAi(GameMap gameMap) {
        // The base actor is always free to walk.
        return false;
    }

    public void onCollide(int side, int force, Actor attacker) {
    }

    public void reloadSprite() {
    }

    /**
     * Each bank is released once and its field is cleared, so a second dispose does nothing.
     */
    public void dispose() {
        if (this.sprite != null) {
            this.sprite.release();
            this.sprite = null;
        }
        if (this.primarySprite != null) {
            this.primarySprite.release();
            this.primarySprite = null;
        }
        if (this.secondarySprite != null) {
            this.secondarySprite.release();
            this.secondarySprite = null;
        }
    }
}
