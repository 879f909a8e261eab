package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CutsceneTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
        Emu.toMap();
    }

    /** A track from 10 to 30: keyframes (20,40) at 10 and (120,80) at 20 on layer 1, (80,80) at 30 on 0. */
    private static SpriteTrack track() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeShort(10);
        out.writeShort(30);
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
        SceneManager.run(new Script("test", new String[]{"cutscene /intro.cut|1|0"}));
        Emu.frames(1);
        assertSame(Emu.game.dialogState, Emu.game.currentState);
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
    public void aTrackMovesInAStraightLineBetweenKeyframesAndParksAfterTheLast() throws Exception {
        SpriteTrack track = track();
        Point at = track.locate(15);
        assertEquals(70, at.x);
        assertEquals(60, at.y);
        assertEquals(100, track.locate(25).x);
        assertEquals(-10000, track.locate(31).x);
    }

    @Test
    public void aTrackIsDrawnOnlyFromItsStartTickUntilBeforeItsEnd() throws Exception {
        SpriteTrack track = track();
        DialogState host = Emu.game.dialogState;
        int[] ticks = {9, 10, 29, 30};
        boolean[] drawn = {false, true, true, false};
        for (int i = 0; i < ticks.length; i++) {
            host.currentTick = ticks[i];
            host.camera.offsetX = 0;
            host.camera.offsetY = 0;
            Image image = Image.createImage(200, 100);
            track.drawFrame(image.getGraphics(), 0, 0);
            Point at = track.locate(ticks[i]);
            int[] rgb = new int[1];
            image.getRGB(rgb, 0, 1, 50, 50, 1, 1);
            if (at.x > 0) {
                image.getRGB(rgb, 0, 1, at.x, at.y - 15, 1, 1);
            }
            assertEquals("tick " + ticks[i], drawn[i], (rgb[0] & 0xFFFFFF) != 0xFFFFFF);
        }
    }

    @Test
    public void theFrameOffsetCountsFromTheStartOfTheLayersRun() throws Exception {
        SpriteTrack track = track();
        Method offset = SpriteTrack.class.getDeclaredMethod("computeOffset", new Class[]{int.class});
        offset.setAccessible(true);
        // Layers 1, 1, 0: ticks in the layer-1 run count from tick 10.
        assertEquals(Integer.valueOf(15), offset.invoke(track, new Object[]{Integer.valueOf(25)}));
        assertEquals(Integer.valueOf(0), offset.invoke(track, new Object[]{Integer.valueOf(30)}));
        assertEquals(Integer.valueOf(-1), offset.invoke(track, new Object[]{Integer.valueOf(31)}));
        Emu.game.dialogState.currentTick = 35;
        assertFalse(track.hitTest(0, 0, 200, 200));
        Emu.game.dialogState.currentTick = 20;
        // Layer 1 of CS_A spans x -10..20, y -20..0 of the track's place, (120,80) at tick 20.
        assertTrue(track.hitTest(100, 50, 10, 10));
        assertFalse(track.hitTest(0, 0, 20, 20));
    }
}
