/*
 * STAND-IN for the billing SDK's payment screen (not the real service). It shows what would be
 * bought and answers LoadingCanvas.onPayResult(false) - unpaid - on any key. Only a test's own
 * call of answer(true) makes it answer paid.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class PaymentCanvas extends Canvas {
    private LoadingCanvas listener;
    private String[] shown;

    public PaymentCanvas(MIDlet midlet, LoadingCanvas owner, String gameTitle, String vendorName, String productCode,
            String code, int price, String itemName, String orderNo, String extraInfo) {
        this.listener = owner;
        this.shown = new String[]{gameTitle, itemName, (price / 100) + "\u5143", vendorName,
                "\u4efb\u610f\u952e\u8fd4\u56de\uff08\u672a\u652f\u4ed8\uff09"};
    }

    public final void setListener(LoadingCanvas listener) {
        this.listener = listener;
    }

    /** Tells the listener the outcome; keys always answer unpaid. */
    public final void answer(boolean paid) {
        this.listener.onPayResult(paid);
    }

    protected final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0);
        for (int i = 0; i < this.shown.length; i++) {
            g.drawString(this.shown[i], this.getWidth() / 2, 40 + i * 24, Graphics.HCENTER | Graphics.TOP);
        }
    }

    protected final void keyPressed(int keyCode) {
        this.answer(false);
    }
}
