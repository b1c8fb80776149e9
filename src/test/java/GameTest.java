import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator as game.jad sets it up, with the channel stand-in running,
 * and presses keys on its Game canvas. The tests share the running program, so they go in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Collects all console output for the whole run and is never cleared, so tests compare counts
	 * taken before and after an action.
	 */
	static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

	static Game game;

	/** Records the strings and lines drawn; the strings are joined with no separator. */
	static final class Recorder extends Graphics {
		final StringBuffer text = new StringBuffer();

		/**
		 * Only the first drawLine of a paint is kept, which is enough to see the background move.
		 */
		int[] firstLine;

		public void drawString(String s, int x, int y, int anchor) {
			this.text.append(s);
		}

		public void drawLine(int x1, int y1, int x2, int y2) {
			if (this.firstLine == null) {
				this.firstLine = new int[] { x1, y1, x2, y2 };
			}
		}

		/**
		 * These do nothing, so painting needs no real drawing surface.
		 */
		public void setColor(int rgb) {
		}

		public void fillRect(int x, int y, int w, int h) {
		}

		public void setClip(int x, int y, int w, int h) {
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Autoflush makes printed text reach OUT at once.
		System.setOut(new PrintStream(OUT, true, "UTF-8"));
		ChannelServer.start(8642, "stubs/channel.txt");
		new Thread() {
			public void run() {
				Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
						"GameMIDlet", "--propertiesjad", "game.jad" });
			}
		}.start();
		// If the canvas never appears, game stays null and later tests fail.
		for (int i = 0; i < 100 && !(current() instanceof Game); i++) {
			Thread.sleep(100);
		}
		game = (Game) current();
	}

	static Object current() {
		// Gives null until the emulator has created the MIDlet.
		return MIDletBridge.getCurrentMIDlet() == null ? null
				: Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static String screen() {
		Recorder g = new Recorder();
		// Paints on the test thread, apart from the game's own repaint loop.
		game.paint(g);
		return g.text.toString();
	}

	/** Paints until the screen shows the text, and returns what it shows. */
	static String waitFor(String text) throws Exception {
		for (int i = 0; i < 50 && screen().indexOf(text) < 0; i++) {
			Thread.sleep(100);
		}
		String shown = screen();
		// The shown screen is the failure message, so a miss prints what was actually on screen.
		assertTrue(shown, shown.indexOf(text) >= 0);
		return shown;
	}

	static String printed() throws Exception {
		return OUT.toString("UTF-8");
	}

	static int count(String text) throws Exception {
		// The limit of -1 keeps trailing empty pieces, so "a12b12" split on "12" gives three
		// pieces and a count of 2.
		return printed().split(text, -1).length - 1;
	}

	static void press(int key) {
		game.keyPressed(key);
	}

	@Test
	public void test1StartShowsScoreAndMovingLines() {
		// With no overlay showing, the only text drawn is the score.
		assertEquals("0", screen());
		Recorder first = new Recorder();
		game.paint(first);
		Recorder second = new Recorder();
		game.paint(second);
		assertTrue(first.firstLine[0] != second.firstLine[0] || first.firstLine[1] != second.firstLine[1]);
		// The first background line runs 5 left and 15 down from its start.
		assertEquals(-5, second.firstLine[2] - second.firstLine[0]);
		assertEquals(15, second.firstLine[3] - second.firstLine[1]);

		// A line that leaves the field comes back on the other side.
		LineBackground lines = new LineBackground();
		// On a 10 by 10 field with one line, five paints must keep the line's start inside the
		// field.
		lines.init(0, 0, 10, 10, 1);
		for (int i = 0; i < 5; i++) {
			Recorder g = new Recorder();
			lines.paint(g);
			assertTrue(g.firstLine[0] >= 0 && g.firstLine[0] <= 10);
			assertTrue(g.firstLine[1] >= 0 && g.firstLine[1] <= 10);
		}
	}

	@Test
	public void test2EmptyRankingBoardAndItsSoftKeys() throws Exception {
		press(Canvas.KEY_STAR);
		assertTrue(screen().indexOf("数据读取中") >= 0);
		waitFor("还没人上榜呢，快来抢第一吧！");
		press(GameConst.KEY_RIGHT_SOFT);
		assertEquals("0", screen());

		press(Canvas.KEY_STAR);
		waitFor("返回");
		int before = count("获取数据类型：12");
		press(GameConst.KEY_LEFT_SOFT);
		assertEquals("0", screen());
		Thread.sleep(600);
		// The left soft key sends exactly one more type-12 request.
		assertEquals(before + 1, count("获取数据类型：12"));
	}

	@Test
	public void test3UploadBeforeSignIn() throws Exception {
		// A zero score is refused before any sign-in check happens.
		press(Canvas.KEY_NUM0);
		press(Canvas.KEY_POUND);
		waitFor("您当前的积分为0，上传无效。");
		press(GameConst.KEY_RIGHT_SOFT);

		press(Canvas.KEY_NUM5);
		press(Canvas.KEY_POUND);
		assertTrue(screen().indexOf("按任意键返回游戏") >= 0);
		waitFor("尚未登陆，是否现在登陆？是否");
		press(GameConst.KEY_RIGHT_SOFT);
		assertEquals("0", screen());
	}

	@Test
	public void test4SignInShowsPlayerInfo() throws Exception {
		// The earlier upload reset the score, so 5 is the whole score.
		press(Canvas.KEY_NUM5);
		press(Canvas.KEY_POUND);
		waitFor("尚未登陆");
		press(GameConst.KEY_LEFT_SOFT);
		waitFor("QQ昵称：Player1等级：1用户最高积分：0");
		press(GameConst.KEY_RIGHT_SOFT);
	}

	@Test
	public void test5UploadAfterSignInAndBoardHighestFirst() throws Exception {
		press(Canvas.KEY_NUM3);
		press(Canvas.KEY_POUND);
		assertTrue(screen().indexOf("按任意键返回游戏") >= 0);
		waitFor("积分3上传成功");
		press(GameConst.KEY_RIGHT_SOFT);
		press(Canvas.KEY_NUM9);
		press(Canvas.KEY_POUND);
		waitFor("积分9上传成功，排名第1位");
		press(GameConst.KEY_RIGHT_SOFT);

		press(Canvas.KEY_STAR);
		String board = waitFor("积分榜单排名昵称积分");
		// The board lists 9 before 3, both under Player1, followed by the soft-key labels.
		assertTrue(board, board.endsWith("1923Player1Player1QQ社区返回"));
		press(GameConst.KEY_RIGHT_SOFT);
	}

	@Test
	public void test6ChannelInformationKeptAndReadBack() throws Exception {
		String channel = new String(Files.readAllBytes(Paths.get("stubs/channel.txt")), "UTF-8");
		assertTrue(printed().indexOf("联网获取通道信息") >= 0);
		// The startup fetch stored the served file text as the first bind entry.
		assertEquals(channel, ((BindInfo) NetManager.getBindList().elementAt(0)).info);

		// A new manager reads the saved list back, and a fetch with the server down keeps it.
		NetManager.setBindList(null);
		// Port 1 refuses the connection, and run is called directly, so its failure output exists
		// when it returns and the reloaded list stays.
		new NetManager("http://127.0.0.1:1/").run();
		assertTrue(printed().indexOf("联网失败") >= 0);
		assertEquals(channel, ((BindInfo) NetManager.getBindList().elementAt(0)).info);
	}

	@Test
	public void test7SoftKeysByTappingBottomCorners() throws Exception {
		press(Canvas.KEY_STAR);
		waitFor("返回");
		// A tap near the bottom-right corner acts as the right soft key.
		game.pointerPressed(game.getWidth() - 5, game.getHeight() - 5);
		assertEquals("0", screen());
	}

	@Test
	public void test8LeftAndRightSendRequests10And12() throws Exception {
		int before = count("获取数据类型：12");
		press(game.getKeyCode(Canvas.LEFT));
		press(game.getKeyCode(Canvas.RIGHT));
		Thread.sleep(600);
		assertTrue(printed().indexOf("获取数据类型：10\n获取数据结果：0\n获取数据信息：9|Player1|#|3|Player1\n") >= 0);
		assertEquals(before + 1, count("获取数据类型：12"));
	}
}
