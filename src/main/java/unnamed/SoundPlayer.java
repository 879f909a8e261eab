package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One music track, /name.mid, played in a loop. A phone without sound plays nothing and the game
 * goes on.
 */
public final class SoundPlayer {
    /** The track the current state asks for, and the one last built. */
    public static String requested = "-1";
    /**
     * "-1" stands for no track, in both fields.
     */
    public static String current = "-1";
    private Player player;

    public SoundPlayer(String name) {
        try {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + name + ".mid"), "audio/midi");
            // A loop count of -1 repeats the track until it is stopped.
            this.player.setLoopCount(-1);
        } catch (Exception e) {
            // With player null, play, stop and close do nothing, and the game goes on without
            // sound.
            this.player = null;
        }
    }

    public final void play() {
        try {
            if (this.player != null) {
                this.player.start();
            }
        } catch (Exception e) {
            // A failed start silences this track for the rest of its life, not just once.
            this.player = null;
        }
    }

    public final void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        } catch (Exception e) {
            this.player = null;
        }
    }

    public final void close() {
        if (this.player != null) {
            // Clearing the field makes a second close do nothing.
            this.player.close();
            this.player = null;
        }
    }
}
