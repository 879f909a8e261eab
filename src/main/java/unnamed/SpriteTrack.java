package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Timed sprite track: keyframes read by load() give position, action and tick; drawn only
 * while the host tick is in [startTick, endTick) and within the keyframes.
 */
public final class SpriteTrack extends BaseLayer {
    private DialogState host;
    public int level;
    private int startTick;
    private int endTick;
    private Keyframe[] keyframes;
    private String resourcePath;
    private ImageBank imageBank;

    public SpriteTrack(int id, DialogState host) {
        this.host = host;
    }

    public final void drawFrame(Graphics g, int x, int y) {
        boolean active = this.host.currentTick >= this.startTick && this.host.currentTick >= this.keyframes[0].tick && this.host.currentTick < this.endTick && this.host.currentTick <= this.keyframes[this.keyframes.length - 1].tick;
        if (active) {
            // locate() also stores posX/posY, which hitTest reads after calling it.
            Point position = this.locate(this.host.currentTick);
            int action = this.findAction(this.host.currentTick);
            // Drawn within the keyframes only, as computeOffset reads the keyframe at or before the
            // tick.
            Sprite sprite = this.imageBank.getAction(action).getFrame(this.computeOffset(this.host.currentTick));
            sprite.draw(g, position.x - this.host.camera.offsetX, position.y - this.host.camera.offsetY);
        }

    }

    /**
     * Keyframes must be in ascending tick order. Returns the action of the last keyframe before the
     * first one past tick; 0 when tick is at or past the last keyframe or when there is one
     * keyframe at most.
     */
    private int findAction(int tick) {
        try {
            for(int i = 1; i < this.keyframes.length; ++i) {
                if (this.keyframes[i].tick > tick) {
                    return this.keyframes[i - 1].action;
                }
            }

            return 0;
        } catch (Exception e) {
            // Any exception, such as null keyframes before load(), falls back to action 0.
            return 0;
        }
    }

    // Frame offset of the given tick, counted from the first keyframe of the current action run.
    private int computeOffset(int tick) {
        Keyframe current = null;
        Keyframe runStart = null;
        int currentIndex = -1;
        int delta = 0;

        int i;
        Keyframe frame;
        // A first keyframe later than tick would read index -1 at the next step and throw
        // ArrayIndexOutOfBoundsException, so callers keep tick at or after keyframes[0].tick.
        for(i = 0; i < this.keyframes.length; ++i) {
            frame = this.keyframes[i];
            if (frame.tick > tick) {
                current = this.keyframes[i - 1];
                currentIndex = i - 1;
                delta = tick - current.tick;
                break;
            }

            if (frame.tick == tick) {
                current = frame;
                currentIndex = i;
                delta = 0;
                break;
            }
        }

        if (current == null) {
            return -1;
        } else {
            // Walk back to the first keyframe of the unbroken run sharing current.action, so the
            // animation keeps counting across keyframes of one action. Example: ticks 0,10,20 with
            // actions 1,2,2 and tick 25 give runStart tick 10 and offset 15.
            for(i = currentIndex - 1; i > -1; --i) {
                frame = this.keyframes[i];
                if (frame.action != current.action) {
                    runStart = this.keyframes[i + 1];
                    break;
                }
            }

            if (runStart == null) {
                runStart = this.keyframes[0];
            }

            return delta + current.tick - runStart.tick;
        }
    }

    // Linearly interpolates the position between the surrounding keyframes.
    public final Point locate(int tick) {
        Point result = null;

        // Picks the first segment whose end tick is at or after tick. Example: prev (0,0) at tick
        // 10, next (100,40) at tick 20, tick 15 gives (50,20); integer division truncates toward
        // zero.
        for(int i = 1; i < this.keyframes.length; ++i) {
            Keyframe next = this.keyframes[i];
            Keyframe prev = this.keyframes[i - 1];
            if (next.tick < tick) {
                continue;
            }

            int dx = next.position.x - prev.position.x;
            int dy = next.position.y - prev.position.y;
            // Two keyframes with equal ticks make span zero and throw ArithmeticException when
            // reached.
            int span = next.tick - prev.tick;
            int elapsed = tick - prev.tick;
            int offsetX = dx * elapsed / span;
            int offsetY = dy * elapsed / span;
            result = new Point(prev.position.x + offsetX, prev.position.y + offsetY);
            break;
        }

        if (result == null) {
            // Past the last keyframe the sprite is parked far off screen.
            result = new Point(-10000, -10000);
        }

        this.posX = result.x;
        this.posY = result.y;
        return result;
    }

    public final void load(DataInputStream in) throws IOException {
        // Stream order is fixed: level byte, start and end shorts, count, then x, y, action, tick
        // per keyframe, then a UTF path. Ticks and coordinates are signed 16-bit.
        this.level = in.readByte();
        this.startTick = in.readShort();
        this.endTick = in.readShort();
        short count = in.readShort();
        this.keyframes = new Keyframe[count];

        for(int i = 0; i < count; ++i) {
            Keyframe frame = new Keyframe();
            frame.position.x = in.readShort();
            frame.position.y = in.readShort();
            frame.action = in.readShort();
            frame.tick = in.readShort();
            this.keyframes[i] = frame;
        }

        this.resourcePath = in.readUTF();
        this.imageBank = new ImageBank("/" + this.resourcePath);
    }

    public final void release() {
        if (this.imageBank != null) {
            this.imageBank.release();
        }

        this.imageBank = null;
    }

    public final boolean hitTest(int x, int y, int width, int height) {
        // Unlike drawFrame, this uses the keyframe tick range alone.
        if (this.host.currentTick >= this.keyframes[0].tick && this.host.currentTick <= this.keyframes[this.keyframes.length - 1].tick) {
            this.locate(this.host.currentTick);
            int action = this.findAction(this.host.currentTick);
            Sprite sprite;
            if ((sprite = this.imageBank.getAction(action).getFrame(this.computeOffset(this.host.currentTick))) == null) {
                return false;
            } else {
                FrameBox bounds = sprite.getBounds();
                // Edge contact counts as overlap because both comparisons are inclusive.
                if (this.posX + bounds.x + bounds.width >= x && this.posX + bounds.x <= x + width && this.posY + bounds.y + bounds.height >= y && this.posY + bounds.y <= y + height) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }
}
