package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextDraw {
    public static void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }

    /** A dark box with a light frame. */
    public static void drawBox(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x202040);
        g.fillRect(x, y, width, height);
        g.setColor(0xC0C0FF);
        // drawRect covers width + 1 pixels, hence the -1 that keeps the frame inside the filled
        // area.
        g.drawRect(x, y, width - 1, height - 1);
    }

    /** Text in color over a one-pixel outline; the two extra colours are the outline and a shade. */
    public static void drawOutlined(Graphics g, String text, int x, int y, int anchor, int outline, int shade) {
        // The caller's colour is restored for the main text and remains set afterwards.
        int color = g.getColor();
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.setColor(shade);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** Splits text into lines no wider than width in the game's font. */
    public static String[] wrap(String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Wraps per character, not per word. If the first character alone is wider than width,
            // an empty line comes out first. Empty text gives one empty line.
            if (Game.font.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
