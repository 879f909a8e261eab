package unnamed;

/**
 * A scene script: its command lines, and the line it has reached.
 */
public final class Script {
    public String path;
    public String[] lines;
    /**
     * Index of the next line to run. SceneManager advances it and jump sets it.
     */
    public int next;

    public Script(String path, String[] lines) {
        this.path = path;
        this.lines = lines;
    }
}
