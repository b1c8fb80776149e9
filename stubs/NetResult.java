/**
 * Stand-in for the community service client library's reply type (see NetService).
 */
public final class NetResult {
	private int status;

	private String message;

	NetResult(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public final int getStatus() {
		return this.status;
	}

	public final String getMessage() {
		return this.message;
	}
}
