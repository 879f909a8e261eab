package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An animated sprite bank read from a placeholder bank file (see README): per action a run of
 * frames, each a plain rectangle with the boxes the code reads. play() steps the current action
 * one tick at a time.
 */
public final class ImageBank {
    /**
     * Shared by every instance and keyed by path. release() drops only this instance's reference,
     * and the cache keeps the arrays.
     */
    private static Hashtable loaded = new Hashtable();
    private Animation[] actions;
    public int actionIndex;
    public int frameIndex;
    /** DebugFlags.FRAME_CHANGED on the tick the frame changed, else 0. */
    public int frameState;
    private int tick;
    private int loopsDone;
    private boolean finished;

    public ImageBank(String path) {
        this.actions = (Animation[]) loaded.get(path);
        if (this.actions == null) {
            this.actions = read(path);
            loaded.put(path, this.actions);
        }
        this.setAction(0);
    }

    public ImageBank(Object owner, String path) {
        this(path);
    }

    /**
     * Lines: "frames ticks x y width height color actions" for every action, then "act index frames
     * ticks x y width height color" for an action that differs, and "box action frame x y width
     * height" for the boxes of a frame.
     */
    private static Animation[] read(String path) {
        String[] lines = RandomUtil.lines(path);
        int[] base = RandomUtil.numbers(lines[0]);
        // base[7] is the action count. Every action shares the base array until an "act" line
        // replaces it.
        int[][] shapes = new int[base[7]][];
        for (int i = 0; i < shapes.length; i++) {
            shapes[i] = base;
        }
        Vector boxes = new Vector();
        for (int i = 1; i < lines.length; i++) {
            // Both "act " and "box " are four characters long, so substring(4) leaves the numbers.
            // Every line that is not "act" is taken as a box.
            int[] row = RandomUtil.numbers(lines[i].substring(4));
            if (lines[i].startsWith("act")) {
                int[] shape = new int[7];
                // row[0] is the action. The next seven numbers form its shape, in the same order
                // as the first seven of base.
                System.arraycopy(row, 1, shape, 0, 7);
                shapes[row[0]] = shape;
            } else {
                boxes.addElement(row);
            }
        }
        Animation[] result = new Animation[shapes.length];
        for (int a = 0; a < shapes.length; a++) {
            int[] s = shapes[a];
            Sprite[] frames = new Sprite[s[0]];
            for (int f = 0; f < frames.length; f++) {
                Vector own = new Vector();
                // Each frame scans every box, so the cost is actions times frames times boxes.
                for (int i = 0; i < boxes.size(); i++) {
                    int[] b = (int[]) boxes.elementAt(i);
                    if (b[0] == a && b[1] == f) {
                        own.addElement(new FrameBox(b[2], b[3], b[4], b[5]));
                    }
                }
                FrameBox[] list = new FrameBox[own.size()];
                own.copyInto(list);
                // s[2] to s[5] give the frame's rectangle, and s[6] gives its color.
                frames[f] = new Sprite(new FrameBox(s[2], s[3], s[4], s[5]), s[6], list);
            }
            result[a] = new Animation(frames, s[1]);
        }
        return result;
    }

    public final Animation getAction(int index) {
        return this.actions[index];
    }

    /** Starts an action from its first frame. */
    public final void setAction(int index) {
        this.actionIndex = index;
        this.frameIndex = 0;
        this.tick = 0;
        this.loopsDone = 0;
        this.finished = false;
        this.frameState = DebugFlags.FRAME_CHANGED;
    }

    /**
     * One tick of the action; another action starts over. loops -1 repeats for ever and reports
     * isFinished() on the tick each run ends; a positive count stops on the last frame after that
     * many runs and stays finished.
     */
    public final void play(int action, int loops) {
        // A new action shows frame 0 on this tick without advancing.
        if (action != this.actionIndex) {
            this.setAction(action);
            return;
        }
        Animation animation = this.actions[this.actionIndex];
        this.frameState = 0;
        // Once a counted run is done, nothing changes any more: frameState stays 0 and finished
        // stays true.
        if (loops > 0 && this.loopsDone >= loops) {
            return;
        }
        // In looping mode, finished is true for only the one tick a run ends on.
        this.finished = false;
        // The frame advances every animation.ticks calls; with ticks 3, every third call.
        if (++this.tick < animation.ticks) {
            return;
        }
        this.tick = 0;
        if (this.frameIndex + 1 < animation.frames.length) {
            this.frameIndex++;
            this.frameState = DebugFlags.FRAME_CHANGED;
            return;
        }
        this.loopsDone++;
        this.finished = true;
        // When the runs are used up, frameIndex stays on the last frame.
        if (loops < 0 || this.loopsDone < loops) {
            this.frameIndex = 0;
            this.frameState = DebugFlags.FRAME_CHANGED;
        }
    }

    /** One tick of the current action, repeating. */
    public final void update() {
        this.play(this.actionIndex, -1);
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final boolean hasLooped() {
        return this.loopsDone > 0;
    }

    public final boolean isLastFrame() {
        return this.frameIndex == this.actions[this.actionIndex].frames.length - 1;
    }

    /** True on the tick the action reaches frame. */
    public final boolean isKeyFrame(int frame) {
        // setAction also sets FRAME_CHANGED, so frame 0 counts as reached on the tick an action
        // starts.
        return this.frameIndex == frame && this.frameState == DebugFlags.FRAME_CHANGED;
    }

    public final void reset() {
        this.setAction(this.actionIndex);
    }

    public final void draw(Graphics g, int x, int y) {
        this.actions[this.actionIndex].frames[this.frameIndex].draw(g, x, y);
    }

    public final void release() {
        this.actions = null;
    }
}
