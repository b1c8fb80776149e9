/**
 * Callback that receives a connection's type, its numeric result and the reply text.
 */
abstract class ConnectListener {
	public abstract void onConnectResult(int type, int result, String data);
}
