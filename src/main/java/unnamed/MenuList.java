package unnamed;

/**
 * The answer of a menu or confirm overlay: the selected option.
 */
public final class MenuList {
    /**
     * Starts at 0, the first option, until setSelected changes it.
     */
    private int selected;

    public final int getSelected() {
        return this.selected;
    }

    public final void setSelected(int selected) {
        this.selected = selected;
    }
}
