/**
 * Stand-in for the community service client library's listener type (see NetService).
 */
public interface NetListener {
	void onDataResult(int typeId, NetResult result);
}
