package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Plays a cutscene: a file with a track count (short) and then each SpriteTrack's own stream. The
 * tick runs from 0; the camera moves by the steps the scene gives; when every track is past its
 * last keyframe the tracks are freed and the state that started it comes back.
 */
public final class DialogState extends GameState {
    private GameCanvas canvas;
    public int currentTick;
    public Camera camera = new Camera();
    private SpriteTrack[] tracks;
    private GameState previous;
    private int stepX;
    private int stepY;

    public DialogState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** Starts the cutscene in path; the camera moves stepX, stepY a tick. */
    public final void play(String path, int stepX, int stepY) {
        try {
            DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(path));
            // The count is a signed short. Each track then reads its own part of the same stream,
            // so the tracks are read in file order.
            this.tracks = new SpriteTrack[in.readShort()];
            for (int i = 0; i < this.tracks.length; i++) {
                this.tracks[i] = new SpriteTrack(i, this);
                this.tracks[i].load(in);
            }
            in.close();
        } catch (Exception e) {
            // Any read failure stops before the cutscene starts, with the path in the message.
            throw new RuntimeException(path + ": " + e);
        }
        // Lower levels are drawn first.
        for (int i = 1; i < this.tracks.length; i++) {
            // Only strictly greater levels swap, so tracks on the same level keep their file
            // order.
            for (int j = i; j > 0 && this.tracks[j - 1].level > this.tracks[j].level; j--) {
                SpriteTrack track = this.tracks[j];
                this.tracks[j] = this.tracks[j - 1];
                this.tracks[j - 1] = track;
            }
        }
        this.stepX = stepX;
        this.stepY = stepY;
        // previous is taken before the switch, so the cutscene returns to whatever state started
        // it.
        this.previous = this.canvas.currentState;
        this.canvas.setGameState(this, false, true, false);
    }

    public final void init() {
        this.currentTick = 0;
        this.camera.offsetX = 0;
        this.camera.offsetY = 0;
    }

    public final void clear() {
        for (int i = 0; i < this.tracks.length; i++) {
            this.tracks[i].release();
        }
    }

    public final void update() {
        // The first update already shows tick 1.
        ++this.currentTick;
        this.camera.offsetX += this.stepX;
        this.camera.offsetY += this.stepY;
        // Keys are dropped every tick, so no press made during the cutscene reaches the state it
        // returns to.
        Game.resetKeys();
        for (int i = 0; i < this.tracks.length; i++) {
            // x is -10000 once a track is past its last keyframe. Any other track keeps the scene
            // going.
            if (this.tracks[i].locate(this.currentTick).x != -10000) {
                return;
            }
        }
        // With no tracks at all, the scene returns on its first update.
        this.canvas.setGameState(this.previous, true, false, false);
    }

    public final void draw(Graphics g) {
        g.setColor(0x101020);
        g.fillRect(0, 0, Game.width, Game.height);
        for (int i = 0; i < this.tracks.length; i++) {
            this.tracks[i].drawFrame(g, 0, 0);
        }
    }
}
