/*
 * A full-screen canvas that draws moving background lines and a typed decimal score, with the
 * ranking overlay on top. Its run loop repaints every 100 ms. Each paint clears to black, then
 * draws the lines, the score and RankCanvas.instance. Key presses go to the overlay first, and
 * only keys it declines change the score or start its loading, upload, ranking and score requests.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Game extends Canvas implements Runnable {
	public static Random random = new Random();

	private LineBackground background = new LineBackground();

	private int score;

	public Game() {
		setFullScreenMode(true);
		// Full-screen mode is set before the size is read, so the background covers the whole
		// display.
		this.background.init(0, 0, getWidth(), getHeight(), 30);
	}

	// The lines, the loading dots, the timeout check and the name scrolling advance per paint.
	public final void run() {
		while (true) {
			repaint();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the loop and with it the repaint thread.
				return;
			}
		}
	}

	protected final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		this.background.paint(g);
		g.setColor(0xffffff);
		g.drawString("" + this.score, 5, 5, Graphics.LEFT | Graphics.TOP);
		// The overlay is painted last so it covers the score and lines.
		RankCanvas.instance.paint(g);
	}

	protected final void keyPressed(int keyCode) {
		// A key the overlay consumes never reaches the score logic.
		if (RankCanvas.instance.onKey(keyCode)) {
			return;
		}
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// Each digit shifts the score one decimal place, so 3 followed by 5 gives 3 * 10 + 5 =
			// 35.
			this.score = this.score * 10 + keyCode - KEY_NUM0;
		} else if (keyCode == KEY_STAR) {
			RankCanvas.instance.startLoading();
		} else if (keyCode == KEY_POUND) {
			RankCanvas.instance.uploadScore(this.score);
			// Once the upload has the value, the next digits start a fresh score.
			this.score = 0;
		} else if (getGameAction(keyCode) == LEFT) {
			RankCanvas.instance.requestRanking();
		} else if (getGameAction(keyCode) == RIGHT) {
			RankCanvas.instance.requestScore();
		}
	}

	protected final void pointerPressed(int x, int y) {
		RankCanvas.instance.onPointerPressed(x, y);
	}
}
