package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game. GameCanvas inits, updates, draws and clears the current one; the states
 * in StateQueue.savables also write and read what they hold.
 */
public abstract class GameState {
    public abstract void init();

    public abstract void clear();

    public abstract void update();

    public abstract void draw(Graphics g);

    public void pointerDragged(int x, int y) {
    }

    /**
     * Both do nothing by default. An override of load must read in exactly the order its save
     * writes.
     */
    public void save(DataOutputStream out) throws IOException {
    }

    public void load(DataInputStream in) throws IOException {
    }
}
