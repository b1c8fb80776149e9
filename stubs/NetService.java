import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the community service's client library with its sign-in and game server, which
 * cannot be had. It keeps the player and the scores in memory for one run, signs in the player
 * named by the Nickname setting and answers every request from another thread, as the network
 * would.
 */
public final class NetService {
	private MIDlet midlet;

	private NetListener listener;

	private UserInfo userInfo;

	// Recorded scores, highest first, with the names beside them.
	private Vector scores = new Vector();

	private Vector names = new Vector();

	public NetService(MIDlet midlet, Display display, Displayable parent,
			NetListener listener, int width, int height, String serviceId,
			String serviceKey, int channel, int showSigninStatus, String extra) {
		this.midlet = midlet;
		this.listener = listener;
	}

	public final UserInfo getUserInfo() {
		return this.userInfo;
	}

	public final void requestData(int dataId) {
		answer(12, 0, ranking());
	}

	// Type 16 signs in and answers type 7; any other type answers that type with the ranking.
	public final void sendRequest(int kind, int typeId) {
		if (typeId == 16) {
			if (this.userInfo == null) {
				this.userInfo = new UserInfo();
				this.userInfo.nickname = this.midlet.getAppProperty("Nickname");
				this.userInfo.level = 1;
			}
			answer(7, 0, this.userInfo.nickname);
		} else {
			answer(typeId, 0, ranking());
		}
	}

	public final void submitScore(int score, String scoreName, int unit,
			int order, String label, String info, String extraData) {
		if (this.userInfo == null) {
			answer(3, -1, "尚未登陆");
			return;
		}
		int place = 0;
		while (place < this.scores.size()
				&& ((Integer) this.scores.elementAt(place)).intValue() >= score) {
			place++;
		}
		this.scores.insertElementAt(new Integer(score), place);
		this.names.insertElementAt(this.userInfo.nickname, place);
		if (score > this.userInfo.topScore) {
			this.userInfo.topScore = score;
			this.userInfo.level = score / 100 + 1;
		}
		answer(3, 0, "积分" + score + "上传成功，排名第" + (place + 1) + "位");
	}

	// Every recorded score as "score|name", joined by "|#|"; empty when there is none.
	private String ranking() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < this.scores.size(); i++) {
			if (i > 0) {
				text.append("|#|");
			}
			text.append(this.scores.elementAt(i)).append('|').append(this.names.elementAt(i));
		}
		return text.toString();
	}

	private void answer(final int typeId, final int status, final String message) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				NetService.this.listener.onDataResult(typeId, new NetResult(status, message));
			}
		}.start();
	}
}
