/*
 * Boots the emulator onto the map and checks the cutscene path. A script's cutscene command hands
 * the screen to the dialog state, which steps its tick, draws the tracks and then returns to the
 * map. Two tests build a SpriteTrack from hand-written bytes to check where it parks and at which
 * ticks it is drawn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CutsceneTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
        Emu.toMap();
    }

    /** A track from 5 to 35: keyframes (20,40) at 10 and (120,80) at 20 on action 1, (80,80) at 30 on 0. */
    private static SpriteTrack track() throws Exception {
        // The bytes are a leading 0 byte, then the start and end ticks and the keyframe count as
        // shorts. Each keyframe follows as x, y, action and tick, all shorts, and the bank name
        // comes last as UTF.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeShort(5);
        out.writeShort(35);
        out.writeShort(3);
        short[][] keys = {{20, 40, 1, 10}, {120, 80, 1, 20}, {80, 80, 0, 30}};
        for (int i = 0; i < keys.length; i++) {
            for (int j = 0; j < 4; j++) {
                out.writeShort(keys[i][j]);
            }
        }
        out.writeUTF("CS_A");
        SpriteTrack track = new SpriteTrack(0, Emu.game.dialogState);
        track.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return track;
    }

    @Test
    public void theIntroCutscenePlaysItsTracksAndGivesTheMapBack() {
        // The '|' split turns the arguments into dialogState.play("/intro.cut", 1, 0).
        SceneManager.run(new Script("test", new String[]{"cutscene /intro.cut|1|0"}));
        Emu.frames(1);
        assertSame(Emu.game.dialogState, Emu.game.currentState);
        // One frame plus fourteen more leave currentTick at 15.
        Emu.frames(14);
        assertEquals(15, Emu.game.dialogState.currentTick);
        // Track CS_A runs from (20,200) at tick 0 to (120,200) at 30: at 15 it stands at (70,200),
        // 15 px left of that on screen as the camera has moved 15.
        assertEquals(0x3366FF, Emu.pixel(55, 190));
        assertEquals(0x101020, Emu.pixel(80, 190));
        Emu.frames(80);
        assertSame(Emu.game.mapState, Emu.game.currentState);
    }

    @Test
    public void aTrackParksFarOffScreenAfterItsLastKeyframe() throws Exception {
        // DialogState ends the cutscene once every track is parked there.
        assertEquals(-10000, track().locate(31).x);
    }

    @Test
    public void aTrackIsDrawnOnlyWithinItsStartAndEndAndItsKeyframes() throws Exception {
        SpriteTrack track = track();
        DialogState host = Emu.game.dialogState;
        // Tick 4 is before the start and 7 is before the first keyframe. Ticks 10 and 30 sit on
        // keyframes, while 32 is past the last keyframe and 35 is the end. Only 10 and 30 are
        // expected to be drawn.
        int[] ticks = {4, 7, 10, 30, 32, 35};
        boolean[] drawn = {false, false, true, true, false, false};
        for (int i = 0; i < ticks.length; i++) {
            host.currentTick = ticks[i];
            // Zeroing the camera lets the probe below use the coordinates from locate directly as
            // image pixels.
            host.camera.offsetX = 0;
            host.camera.offsetY = 0;
            Image image = Image.createImage(200, 100);
            track.drawFrame(image.getGraphics(), 0, 0);
            Point at = track.locate(ticks[i]);
            int[] rgb = new int[1];
            image.getRGB(rgb, 0, 1, 50, 50, 1, 1);
            // A parked track has x -10000, so the default probe at (50,50) is kept. Otherwise the
            // probe reads 15 pixels above the track's point.
            if (at.x > 0) {
                image.getRGB(rgb, 0, 1, at.x, at.y - 15, 1, 1);
            }
            // A new mutable image starts white, so any other colour at the probe means the track
            // drew there.
            assertEquals("tick " + ticks[i], drawn[i], (rgb[0] & 0xFFFFFF) != 0xFFFFFF);
        }
    }
}
