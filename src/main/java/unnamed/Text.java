/*
 * Draws a string centred horizontally with its bottom at the point. The string is drawn in the
 * given colour over a black copy one pixel down and right, which gives a drop shadow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line of text shown over the map.
 */
public final class Text {
    public String text;

    public Text(String text) {
        this.text = text;
    }

    public final void draw(Graphics g, int x, int y, int color) {
        g.setColor(0);
        g.drawString(this.text, x + 1, y + 1, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(color);
        g.drawString(this.text, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
