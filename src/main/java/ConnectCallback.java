/*
 * Handles the outcome of a type 10 connect request and ignores every other type. On success with
 * non-empty data, it writes the data into the first entry of type 0 in the shared static bind
 * list, creating the list or the entry when absent, and saves the list. Success, refusal and
 * failure all end the same way: the manager's index is reset to 0, a state byte is set (3 on
 * refusal, 4 otherwise) and the selection is updated from setIndex's result.
 */
import java.util.Vector;

final class ConnectCallback extends ConnectListener// 自己定义监听器
{
	private NetManager netManager;

	ConnectCallback(NetManager netManager) {
		this.netManager = netManager;
	}

	// 联网结果回调
	public final void onConnectResult(int type, int result,
			String data) {
		if (type == 10) {

			if (result == 0) {
				if ((data != null) && (!data.equals(""))) {

					if (NetManager.getBindList() == null) {
						NetManager.setBindList(new Vector());
					}

					// Only the first type 0 entry is updated and the loop stops there; a new entry
					// is appended only when none matched, so repeated successes do not add
					// duplicates.
					boolean found = false;
					for (int i = 0; i < NetManager.getBindList()
							.size(); i++) {
						BindInfo bindInfo = (BindInfo) NetManager
								.getBindList().elementAt(i);
						if (bindInfo.type == 0) {

							bindInfo.info = data;
							bindInfo.valid = true;
							found = true;
							break;
						}
					}
					if (found == false) {
						BindInfo bindInfo = new BindInfo(
								this.netManager);

						bindInfo.type = 0;
						bindInfo.info = data;
						bindInfo.valid = true;

						NetManager.getBindList().addElement(
								bindInfo);
					}

					// Saving runs only when data was stored; a null or empty data string on
					// success goes straight to the state reset below.
					NetManager.saveBindList(this.netManager);

					System.out.println("联网获取通道信息");
				}

				NetManager.setIndex(this.netManager, 0);
				NetManager.setState((byte) 4);
				NetManager.setSelected(this.netManager, (byte) NetManager
						.setIndex(this.netManager, NetManager.getIndex(this.netManager)));

				return;
			} else if (result == 1) { // 用户拒绝
				System.out.println("用户拒绝联网");
				NetManager.setIndex(this.netManager, 0);
				NetManager.setState((byte) 3);
				NetManager.setSelected(this.netManager, (byte) NetManager
						.setIndex(this.netManager, NetManager.getIndex(this.netManager)));

				return;
			}

			System.out.println("联网失败");
			NetManager.setIndex(this.netManager, 0);
			NetManager.setState((byte) 4);
			NetManager.setSelected(this.netManager, (byte) NetManager
					.setIndex(this.netManager, NetManager.getIndex(this.netManager)));
		}
	}

}
