/**
 * Stand-in for the community service client library's player type (see NetService).
 */
public final class UserInfo {
	public String nickname;

	public int level;

	public int topScore;
}
