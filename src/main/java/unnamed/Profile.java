package unnamed;

/**
 * The player's level and experience.
 */
public final class Profile {
    public int level = 1;
    public int exp;
    public boolean questActive;

    /** Each level takes level * 100 experience; the rest carries over. */
    public final void addExp(int amount) {
        this.exp += amount;
        // One call can raise several levels: at level 1, 350 experience gives level 3 with 50 left
        // over.
        while (this.exp >= this.level * 100) {
            this.exp -= this.level * 100;
            this.level++;
        }
    }
}
