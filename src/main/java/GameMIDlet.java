/*
 * Starts the game: it builds the canvas, gives RankCanvas the canvas and its size, begins the
 * channel fetch, shows the canvas and starts its repaint thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
	protected final void startApp() {
		Display display = Display.getDisplay(this);
		Game game = new Game();
		RankCanvas.init(this, display, game, (short) game.getWidth(),
				(short) game.getHeight(), 0, 0);
		new NetManager(getAppProperty("Channel-URL")).fetchChannel();
		display.setCurrent(game);
		new Thread(game).start();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
