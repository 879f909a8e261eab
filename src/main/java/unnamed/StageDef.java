package unnamed;

/**
 * A stage the player can be entered on: the bank drawn with the player there.
 */
public final class StageDef {
    public String resName;

    /**
     * Only the name is kept; no bank is built here.
     */
    public StageDef(String resName) {
        this.resName = resName;
    }
}
