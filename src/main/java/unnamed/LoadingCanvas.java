/*
 * Shows a white loading screen while a worker thread, started by startWorker, drives a payment
 * flow through the static state field. In state 1 the loop builds one PaymentCanvas, registers
 * this canvas as its listener and makes it current. onPayResult records the outcome and moves
 * state to 2. The loop then copies the result into resultStatus, sets state 0, restores the
 * previous screen and ends.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class LoadingCanvas extends Canvas implements Runnable {
	private Display display;
	private Displayable previousScreen;
	private int width;
	private int height;
	/**
	 * 1 means preparing (set by the constructor), 2 means a result is ready (set by onPayResult),
	 * and 0 means finished; being static, it is shared across instances and reset by each new one.
	 */
	private static byte state = -1;
	private static int productIndex;
	private int resultCode;
	/**
	 * -1 while pending, 2 after a successful payment, 0 after an unfinished one.
	 */
	public static int resultStatus = -1;
	private MIDlet parentMidlet;
	private PaymentCanvas paymentView = null;
	private static int price = 0;
	private static String orderNo = "";

	public LoadingCanvas(MIDlet midlet, Display display, Displayable previousScreen, int productIndex, int price,
			String orderNo) {
		super();
		// 创建字体对象
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.paymentView = null;
		this.setFullScreenMode(true);
		this.display = display;
		this.previousScreen = previousScreen;
		this.width = this.getWidth();
		this.height = this.getHeight();
		this.parentMidlet = midlet;
		resultStatus = -1;
		LoadingCanvas.price = price;
		LoadingCanvas.productIndex = productIndex;
		LoadingCanvas.orderNo = orderNo;
		this.resultCode = 0;
		
		// 设置状态为准备中
		state = 1;
	}

	public final void startWorker() {
		Thread worker = new Thread(this);
		worker.start();
	}

	public final void run() {
		while (true) {
			this.repaint();
			if (state == 1) {
				String productCode = productIndex + "";
				// Pads to two digits: index 7 gives "07", while 12 stays "12".
				if (productCode.length() < 2) {
					productCode = "0" + productCode;
				}

				String code = null;
				code = "109";
				// The null check builds the payment view once; later passes only sleep until the
				// callback changes state.
				if (this.paymentView == null) {
					try {
						this.paymentView = new PaymentCanvas(this.parentMidlet, this, ChoiceData.gameTitle, ChoiceData.vendorName, productCode, code,
								price, ChoiceData.itemNames[productIndex], orderNo, ChoiceData.extraInfo);
					} catch (Exception e) {
						System.out.println("err : " + e);
						e.printStackTrace();
					}

					this.paymentView.setListener(this);
					Display current = Display.getDisplay(this.parentMidlet);
					current.setCurrent(this.paymentView);
				}
			} else if (state == 2) {
				// resultStatus is set before the screen switch, and the return ends the worker
				// thread.
				resultStatus = this.resultCode;
				state = 0;
				this.display.setCurrent(this.previousScreen);
				return;
			}

			// 延迟线程执行
			try {
				Thread.sleep(100L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The run loop sees state 2 on its next pass, within about 100 ms.
	 */
	public final void onPayResult(boolean success) {
		if (success) {
			System.out.println("callback-----支付成功");
			this.resultCode = 2;
			resultStatus = 2;
			state = 2;
		} else {
			this.resultCode = 0;
			resultStatus = 0;
			state = 2;
			System.out.println("callback-----未完成支付");
		}

	}

	/* 
	 * J2ME Canvas绘制方法
	 */
	protected final void paint(Graphics g) {
		// 获取画布宽高
		this.width = this.getWidth();
		this.height = this.getHeight();
		
		// 设置白色背景
		g.setColor(0xFFFFFF); // 白色
		g.fillRect(0, 0, this.width, this.height);
		
		// 显示加载文字
		g.setColor(0x000000); // 黑色文字
		
		String loadingText = "加载中...";
		
		// 计算文字位置，居中显示
		g.drawString(loadingText, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.BOTTOM);
	}

	protected final void keyPressed(int keyCode) {}
	protected final void keyReleased(int keyCode) {}
}
