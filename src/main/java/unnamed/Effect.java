package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short show on the map: type 1 is a damage number (value, red when critical), 2 and 22 play
 * an action of the named bank once.
 */
public final class Effect extends Actor {
    private int type;
    private int value;
    private boolean critical;
    private int ticks;

    public Effect(Actor target, Level level, GameMap map) {
        // Type -1 skips the step table.
        super(-1, target, level, map);
    }

    public final void init(int type, int value, int x, int y, int critical, String name) {
        this.type = type;
        this.value = value;
        this.setPosition(x, y);
        this.critical = critical == 1;
        // A number rises 2 px a tick. On the 15th update alive turns 0, after 30 px in all.
        this.ticks = 15;
        if (name != null) {
            // A null name leaves sprite null, which only type 1 can run with, since every other
            // type plays and draws it.
            this.sprite = new ImageBank("/" + name);
        }
    }

    public final void setAnimation(int action, int facing) {
        this.facing = facing;
        this.sprite.setAction(action);
        // This also revives a finished effect for another run.
        this.alive = 1;
    }

    /** One tick on the map: a number rises, a sprite plays its action once. */
    public final boolean updateAi(GameMap gameMap) {
        if (this.type == 1) {
            this.posY -= 2;
            this.alive = --this.ticks > 0 ? 1 : 0;
        } else {
            this.sprite.play(this.sprite.actionIndex, 1);
            this.alive = this.sprite.isFinished() ? 0 : 1;
        }
        return true;
    }

    /** Steps the effect on the map it is drawn over. */
    public final void attach(GameMap gameMap) {
        this.map = gameMap;
        this.updateAi(gameMap);
    }

    public final void paint(Graphics graphics, int viewX, int viewY) {
        if (this.alive == 0) {
            return;
        }
        if (this.type == 1) {
            graphics.setColor(this.critical ? 0xFF0000 : 0xFFFFFF);
            // The number is drawn 60 px above posY, over the actor's head.
            graphics.drawString(String.valueOf(this.value), this.posX - viewX, this.posY - viewY - 60, Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            this.sprite.draw(graphics, this.posX - viewX, this.posY - viewY);
        }
    }
}
