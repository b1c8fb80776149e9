/*
 * Runs a network ranking overlay controlled by two state bytes: netState picks the kind of content
 * (off, profile, ranks or text), and screen picks the page (idle, loading, login prompt, info,
 * timeout or retry). Requests go out through a static NetService that init builds. Replies arrive
 * in onDataResult, which stores the data and switches the page. paint draws the current page over
 * a checkered background. onKey and onPointerPressed act on the soft keys, and most paths end in
 * reset, which turns the overlay off.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Game ranking, user score, user info, manage User Signin
 */
public final class RankCanvas implements NetListener {

	private byte netState; // off
	private static byte NET_OFF = 0;

	private static byte NET_PROFILE = 1;

	private static byte NET_RANKS = 2;

	private static byte NET_TEXT = 3;

	private byte screen;

	private static byte SCREEN_INIT = 0;

	private static byte SCREEN_LOADING = 1;

	private static byte SCREEN_LOGIN = 2;

	private static byte SCREEN_INFO = 3;

	private static byte SCREEN_TIMEOUT = 4;

	private static byte SCREEN_RETRY = 5;

	/**
	 * The constructor is private, so init must run before instance or the shared service is used.
	 */
	public static RankCanvas instance;

	private static NetService netService;

	private short width;

	private short height;

	private short textWidth;

	private int colRank;

	private int colName;

	private int colPadding;

	private int tableWidth;

	private int clampedTableWidth;

	private int tableX;

	private int rowCount;

	private int tableY;

	private int pendingScore;

	 
	private UserInfo userInfo;

	 
	private RankEntry[] rankEntries;

	private long startTime;

	private String infoText;

	 
	private byte[] nameOffsets;

	private byte[] nameScrollDelay;

	private StringBuffer dotsText = new StringBuffer(".");

	 
	private RankCanvas(short width, short height) {
		this.width = width;
		this.height = height;
		// Wrapped text and the rank table are limited to four fifths of the width; for example, a
		// width of 240 gives 192.
		this.textWidth = (short) ((this.width << 2) / 5);
	}

	 
	/**
	 * Each call replaces both the instance and the service, and passes the instance as listener so
	 * replies reach onDataResult; it always uses the first service id and key.
	 */
	public static void init(MIDlet midlet, Display display, Displayable parent,
			short width, short height, int channel, int showSigninStatus) {
		instance = new RankCanvas(width, height);
		netService = new NetService(midlet, display, parent, instance,
				width, height, GameConst.SERVICE_IDS[0], GameConst.SERVICE_KEYS[0], channel, showSigninStatus, "");
	}

	 
	public final void paint(Graphics g) {
		// Nothing is drawn while off, so the host can call paint every frame without checking
		// state.
		if (this.netState == NET_OFF) {
			return;
		}

 
		System.out.println("show : " + this.screen);
		System.out.println("netstate : " + this.netState);

		drawCheckerBackground(g, 0, 0, this.width, this.height);

		if (this.screen == SCREEN_LOADING) {
			// 显示“数据读取中”及动态的点
			g.setColor(0xffffff);
			// 点数超过 5 个时重新开始
			this.dotsText.append(".");
			if (this.dotsText.length() > 5) {
				this.dotsText = new StringBuffer(".");
			}
			// The x position is computed from the five-dot form, so the text stays put while the
			// dots grow.
			g.drawString("数据读取中" + this.dotsText.toString(),
					(this.width - DrawUtil.font
							.stringWidth("数据读取中.....")) / 2,
					this.height / 2, Graphics.LEFT
							| Graphics.BOTTOM);
			g.drawString("(按任意键退出)", this.width / 2, this.height / 2
					+ DrawUtil.lineHeight, Graphics.HCENTER | Graphics.TOP);
			// The timeout is checked only when a frame is painted, 10 seconds after startTime; the
			// timeout page appears on the following paint.
			if (System.currentTimeMillis() - this.startTime > 10000) {
				System.out.println("起始时间：" + this.startTime);
				System.out
						.println("终止时间：" + System.currentTimeMillis());
				this.screen = SCREEN_TIMEOUT;
			}
			return;

		} else if (this.screen == SCREEN_INFO) {

			// userInfo is set together with the profile state in onDataResult, so it is non-null
			// here.
			if (this.netState == NET_PROFILE) {
				g.setColor(0xffffff);
				// 显示 昵称 + nick
				g.drawString("QQ昵称：" + this.userInfo.nickname,
						5, this.height / 2 - DrawUtil.lineHeight,
						Graphics.LEFT | Graphics.BOTTOM);
				// 显示 等级 + level,e.g:等级：（内部等级）
				g.drawString("等级：" + this.userInfo.level, 5, this.height / 2,
						Graphics.LEFT | Graphics.BOTTOM);
				// 显示 用户最高积分
				g.drawString("用户最高积分：" + this.userInfo.topScore, 5,
						this.height / 2 + DrawUtil.lineHeight, Graphics.LEFT
								| Graphics.BOTTOM);
				// 显示 当前游戏积分，固定为 0
				g.drawString("当前游戏积分：" + 0, 5,
						this.height / 2 + (DrawUtil.lineHeight << 1),
						Graphics.LEFT | Graphics.BOTTOM);
			} else if (this.netState == NET_RANKS) {
				if (this.rankEntries != null) {
					// 显示 显示本地排行榜
					drawRankTable(g);
				} else {
					drawWrappedText(g, "还没人上榜呢，快来抢第一吧！", this.width / 2,
							(this.height - DrawUtil.lineHeight) / 2);
				}
			} else if (this.netState == NET_TEXT) {
				// 如果是文本类的响应，不作处理，直接在屏幕上显示服务器应答
				drawWrappedText(g, this.infoText, this.width / 2,
						this.height / 2);
			}
			drawSoftKeys(g, "QQ社区", "返回");
			return;

		} else if (this.screen == SCREEN_LOGIN) {
			drawWrappedText(g, "尚未登陆，是否现在登陆？", this.width / 2, this.height / 2);
			drawYesNo(g);
			return;

		} else if (this.screen == SCREEN_TIMEOUT) {
			drawWrappedText(g, "获取数据超时,请检查您的网络设置！",
					this.width / 2, this.height / 2 - DrawUtil.lineHeight);
			g.drawString("按任意键继续", this.width / 2, this.height / 2,
					Graphics.HCENTER | Graphics.BOTTOM);
			return;

		} else if (this.screen == SCREEN_RETRY) {
			drawWrappedText(g, "上传失败，是否重试？", this.width / 2, this.height / 2);
			drawYesNo(g);
			return;
		} else if ((this.screen == SCREEN_INIT) && (this.netState == NET_TEXT)) {
			drawWrappedText(g, "按任意键返回游戏", this.width / 2, this.height / 2);

		}
	}

	/**
	 * Returns false only when the overlay is off, which lets the caller handle the key; otherwise
	 * every key is consumed, even one that matches no action.
	 */
	public final boolean onKey(int keyCode) {
		if (this.netState == NET_OFF) {
			return false;
		}

		if (this.screen == SCREEN_INFO) {
			// The left key sends request 12 and then closes the overlay; the right key only closes
			// it.
			if (keyCode == GameConst.KEY_LEFT_SOFT) {
				sendRequest(12);
				reset();
			} else if (keyCode == GameConst.KEY_RIGHT_SOFT) {
				reset();
			}
		} else if (this.screen == SCREEN_LOGIN) {
			if (keyCode == GameConst.KEY_LEFT_SOFT) {
				sendRequest(16);
				reset();
			} else if (keyCode == GameConst.KEY_RIGHT_SOFT) {
				// 完成结束
				reset();
			}
		} else if (this.screen == SCREEN_TIMEOUT) {
			reset();
		} else if (this.screen == SCREEN_LOADING) {
			reset();

		} else if (this.screen == SCREEN_RETRY) {
			if (keyCode == GameConst.KEY_LEFT_SOFT) {
				// The retry submits the remembered score again through uploadScore, including its
				// zero check.
				uploadScore(this.pendingScore);
			} else if (keyCode == GameConst.KEY_RIGHT_SOFT) {
				reset();
			}
		} else if ((this.screen == SCREEN_INIT) && (this.netState == NET_TEXT)) {
			reset();
		}
		return true;
	}

	public final boolean onPointerPressed(int x, int y) {
		// The bottom corners hold 22-pixel touch squares that map to the left and right soft keys;
		// a press elsewhere returns false.
		if (DrawUtil.hitTest(0, this.height - 22, 22, 22, x, y, 1, 1)) { 
			return onKey(GameConst.KEY_LEFT_SOFT);
		}
		if (DrawUtil.hitTest(this.width - 22, this.height - 22, 22, 22, x, y, 1, 1)) { 
			return onKey(GameConst.KEY_RIGHT_SOFT);
		}
		return false;
	}

	/**
	 * Status 0 stores the reply by type id: 7 takes the profile from the service and sets the
	 * profile state, 12 parses ranks, and 3 keeps the text. Only type 7 changes netState, so ranks
	 * and text rely on the state set when the request began. Status -1 shows the login prompt. Any
	 * other status leaves the screen unchanged, so a loading page runs on to its timeout.
	 */
	public final void onDataResult(int typeId, NetResult result) {
		int status = result.getStatus();
		String message = result.getMessage();
		System.out.println("获取数据类型：" + typeId);
		System.out.println("获取数据结果：" + status);
		System.out.println("获取数据信息：" + message);
		if (status == 0) {
			if (typeId == 7) {
				this.userInfo = netService.getUserInfo();
				this.netState = NET_PROFILE;
			} else if (typeId == 12) {
				parseRanks(message);
			} else if (typeId == 3) {
				this.infoText = message;
			}
			this.screen = SCREEN_INFO;

		} else if (status == -1) {
			this.screen = SCREEN_LOGIN;
		}
	}

	 
	public final void requestRanking() {
		sendRequest(10);
	}

	 
	public final void requestScore() {
		sendRequest(12);
	}

	 
	public final void startLoading() {
		// The timestamp is taken before the request so the 10-second timeout counts from sending.
		this.startTime = System.currentTimeMillis();
		netService.requestData(2005);
		this.netState = NET_RANKS;
		this.screen = SCREEN_LOADING;
	}

	public final void uploadScore(int score) {
		String extraData = "";
		this.netState = NET_TEXT;
		// A score of zero or less never reaches the service; the text state shows a fixed message
		// on the info page instead.
		if (score <= 0) {
			this.infoText = "您当前的积分为0，上传无效。";
			this.screen = SCREEN_INFO;
			return;
		}
		this.startTime = System.currentTimeMillis();

		try {
			// The score is kept so the retry page can resend it; an exception from submitScore
			// switches to that page.
			this.pendingScore = score;

			if ((extraData != null) && (!extraData.equals(""))) {
				extraData = "1:" + extraData;
			}
			netService.submitScore(score, "", 0, 0, "", "", extraData);

			this.screen = SCREEN_INIT;
		} catch (Exception e) {
			e.printStackTrace();
			this.screen = SCREEN_RETRY;
		}
	}

	 
	/**
	 * Only netState is cleared, and screen keeps its last value, so any path that turns the
	 * overlay back on must also set screen, as startLoading and uploadScore do.
	 */
	private void reset() {
		this.netState = NET_OFF;

		// Recycle
		{
			this.userInfo = null;
			this.rankEntries = null;
			this.startTime = 0L;
		}
	}

	private static void sendRequest(int typeId) {
		// Every request goes through the service with 1 as the first argument and the type id as
		// the second.
		netService.sendRequest(1, typeId);
	}

	private void drawWrappedText(Graphics g, String text, int x, int y) {
		String[] lines = DrawUtil.wrapText(text, this.textWidth);

		g.setColor(0xffffff);
		for (byte i = 0; i < lines.length; i = (byte) (i + 1)) {
			// Lines stack upward from y: the last line's bottom sits at y and each earlier line
			// sits lineHeight+2 higher. For example, three lines with lineHeight 16 have bottoms
			// at y-36, y-18 and y.
			g.drawString(lines[i], x, y - (DrawUtil.lineHeight + 2)
					* (lines.length - 1 - i), Graphics.HCENTER
					| Graphics.BOTTOM);
		}
	}

	private void parseRanks(String data) {
		String[] records;
		// Records are split on "|#|" and fields on "|", score first and then name, so
		// "500|a|#|300|b" gives two entries. A non-numeric score throws NumberFormatException, and
		// a null split keeps the previous entries.
		if ((records = DrawUtil.split(data, "|#|")) != null) {
			this.rankEntries = new RankEntry[records.length];
			for (byte i = 0; (records != null) && (i < records.length); i++) {
				String[] fields = DrawUtil.split(records[i], "|");

				this.rankEntries[i] = new RankEntry();
				// 积分
				this.rankEntries[i].score = Integer
						.parseInt(fields[0]);
				// 昵称
				this.rankEntries[i].name = fields[1];
			}
		}
	}

	private void drawRankTable(Graphics g) {
		this.colRank = DrawUtil.charWidth * 3;
		this.colName = DrawUtil.charWidth * 7;
		this.colPadding = (DrawUtil.charWidth << 1);
		// The columns are 3 characters for rank, 7 for name and 2 for padding, and the table is
		// clamped to textWidth by shrinking the name column. For example, charWidth 12 gives
		// 36+84+24=144, which fits within 192 and stays as is.
		this.tableWidth = (this.colRank + this.colName + this.colPadding);
		this.clampedTableWidth = (this.tableWidth < this.textWidth ? this.tableWidth
				: this.textWidth);
		this.colName = (this.clampedTableWidth - this.colRank - this.colPadding);
		this.tableX = ((this.width - this.clampedTableWidth) / 2);
		// The shift binds after the division, so the row count is four fifths of the screen's line
		// count; for example, height 320 with lineHeight 16 gives 20 lines and 16 rows, capped
		// below by the number of entries.
		this.rowCount = (byte) ((this.height / DrawUtil.lineHeight << 2) / 5);
		this.tableY = ((this.height - this.rowCount * DrawUtil.lineHeight) / 2);
		this.rowCount = (this.rowCount < this.rankEntries.length ? this.rowCount
				: this.rankEntries.length);
		g.setColor(0xffffff);
		// The title is centred in the space above the table's header row.
		g.drawString("积分榜单", this.width / 2, (this.tableY - DrawUtil.lineHeight)
				/ 2, Graphics.HCENTER | Graphics.TOP);

		g.drawString("排名", this.tableX, this.tableY,Graphics.LEFT
				| Graphics.TOP);
		g.drawString("昵称", this.tableX + this.colRank, this.tableY,Graphics.LEFT
				| Graphics.TOP);
		g.drawString("积分", this.tableX + this.colRank + this.colName,
				this.tableY, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; (this.rankEntries != null)
				&& (i < this.rowCount); i++) {
			// The rank number is centred in the first character cell of the rank column.
			g.drawString(""+(i+1), this.tableX  +DrawUtil.charWidth, this.tableY
					+ DrawUtil.lineHeight * (i + 1),Graphics.HCENTER
					| Graphics.TOP);
			g.drawString(""+this.rankEntries[i].score, this.tableX
					+ this.colRank + this.colName, this.tableY + DrawUtil.lineHeight
					* (i + 1), Graphics.LEFT | Graphics.TOP);
		}
		for (int i = 0; (this.rankEntries != null)
				&& (i < this.rowCount); i++) {
			// The scroll arrays are recreated only when more rows are shown than before, which
			// resets every offset and delay.
			if (this.nameOffsets == null || this.nameOffsets.length < this.rowCount) {
				this.nameOffsets = new byte[this.rowCount];
				this.nameScrollDelay = new byte[this.rowCount];
			}

			// Names are clipped half a character short of the score column, and the full-screen
			// clip is restored after each name.
			int clipW = this.colName - DrawUtil.charWidth / 2;
			g.setClip(this.tableX + this.colRank, this.tableY + DrawUtil.lineHeight,
					clipW, this.height);

			g.drawString(""+this.rankEntries[i].name, this.tableX
					+ this.colRank + this.nameOffsets[i], this.tableY
					+ DrawUtil.lineHeight * (i + 1), Graphics.LEFT | Graphics.TOP);

			// 昵称过长时左右滚动显示
			if (DrawUtil.font.stringWidth(this.rankEntries[i].name) > clipW) {
				// A name wider than its clip moves left one pixel per frame until its hidden part
				// is shown, then pauses 30 frames and jumps back to 0. The full delay then counts
				// down before it scrolls again.
				if (Math.abs(this.nameOffsets[i]) < DrawUtil.font
						.stringWidth(this.rankEntries[i].name)
						- clipW) {
					if (this.nameScrollDelay[i] > 0) {
						this.nameScrollDelay[i]--;
					} else {
						this.nameOffsets[i]--;
					}
				} else if (this.nameScrollDelay[i] < 30) {
					this.nameScrollDelay[i]++;
				} else {
					this.nameOffsets[i] = 0;
				}
			}
			g.setClip(0, 0, this.width, this.height);
		}
	}

	private void drawYesNo(Graphics g) {
		drawSoftKeys(g, "是", "否");
	}

	private void drawSoftKeys(Graphics g, String leftMsg, String rightMsg) {
		g.setColor(0xffffff);
		// A null left label skips that key, while the right label is always drawn.
		if (leftMsg != null) {
			g.drawString(leftMsg, 5, this.height - 5,
					Graphics.LEFT | Graphics.BOTTOM);

		}
		g.drawString(rightMsg, this.width - 5, this.height - 5,
				Graphics.RIGHT | Graphics.BOTTOM);
	}

	 
	private void drawCheckerBackground(Graphics g, int x, int y, int w, int h) {
		// Tiles are 44-pixel blocks of four 22-pixel squares in two alternating colours. The
		// counts round up to cover the edges; for example, width 240 gives 5 full blocks plus a
		// sixth.
		byte rows = (byte) (h / 44);
		if (rows * 22 << 1 < h) {
			rows = (byte) (rows + 1);
		}
		byte cols = (byte) (w / 44);
		if (cols * 22 << 1 < w) {
			cols = (byte) (cols + 1);
		}
		for (int j = 0; j < cols; j++) {
			for (int i = 0; i < rows; i++) {
				int yy = y + (i * 22 << 1);
				int xx = x + (j * 22 << 1);

				g.setColor(1259628);
				g.fillRect(xx, yy, 22, 22);
				g.fillRect(xx + 22, yy + 22, 22, 22);
				g.setColor(996456);
				g.fillRect(xx + 22, yy, 22, 22);
				g.fillRect(xx, yy + 22, 22, 22);
			}
		}
	}
}
