package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A message box in the popup queue. A modal one waits for the left soft key; another one goes
 * after its duration.
 */
public final class Toast {
    public String text;
    public boolean modal;
    public long startTime;
    public long duration;

    public Toast(String text, boolean modal) {
        this.text = text;
        this.modal = modal;
        this.startTime = System.currentTimeMillis();
        // A modal toast never times out. Any other toast lasts 1500 ms from creation.
        this.duration = modal ? Long.MAX_VALUE : 1500;
    }

    public final void draw(Graphics g) {
        // The box is 20 pixels wider than the text, 10 on each side.
        int width = Game.font.stringWidth(this.text) + 20;
        int top = Game.height / 3;
        // A modal toast gets one more line, for the confirmation label under the text.
        TextDraw.drawBox(g, (Game.width - width) / 2, top, width, Game.lineHeight * (this.modal ? 2 : 1) + 10);
        g.setColor(0xFFFFFF);
        TextDraw.drawString(g, this.text, Game.width / 2, top + 5, Graphics.HCENTER | Graphics.TOP);
        if (this.modal) {
            TextDraw.drawString(g, "\u786e\u5b9a", Game.width / 2, top + 5 + Game.lineHeight, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
