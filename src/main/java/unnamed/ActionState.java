package unnamed;

/**
 * What an actor is going through when a revive picks it up: clear() stops its fall and attack,
 * reset() gives it full hp.
 */
public final class ActionState {
    private Actor owner;

    public ActionState(Actor owner) {
        this.owner = owner;
    }

    public final void clear() {
        this.owner.knockbackX = 0;
        this.owner.knockbackY = 0;
        this.owner.velocityX = 0;
        this.owner.velocityY = 0;
        this.owner.bounces = 0;
        this.owner.currentAttack = null;
        // Putting posY back on groundY lands an actor caught in the air or in a knockback.
        this.owner.posY = this.owner.groundY;
    }

    public final void reset() {
        // hp is set straight from the stat, ignoring what was lost.
        this.owner.stats.hp = this.owner.stats.getStat(7);
    }
}
