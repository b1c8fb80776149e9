/*
 * The bind list lives in one static Vector that every instance shares. Building a manager reloads
 * the list from record 1 of the bindlist store, and saveBindList writes the whole list back to
 * that record. The record is an int count, then for each entry a type byte, a UTF string and a
 * boolean, written and read in the same order. fetchChannel runs run on a new thread, which reads
 * the whole HTTP body and reports it through a ConnectCallback as type 10.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

/**
 * Fetches the channel information online and keeps the bind list, saved in a record store.
 */
public final class NetManager implements Runnable {
	private static final String STORE_NAME = "bindlist";

	private static Vector bindList;

	private static byte state;

	private String url;

	private int index;

	private byte selected;

	// Reads back the bind list saved by an earlier run, if there is one.
	public NetManager(String url) {
		this.url = url;
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// With no record yet, bindList keeps its previous value, which may be null.
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(
						store.getRecord(1)));
				bindList = new Vector();
				// A count of zero or less yields an empty list.
				for (int n = in.readInt(); n > 0; n--) {
					BindInfo bindInfo = new BindInfo(this);
					bindInfo.type = in.readByte();
					bindInfo.info = in.readUTF();
					bindInfo.valid = in.readBoolean();
					bindList.addElement(bindInfo);
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// A read that fails partway leaves bindList holding the entries read so far.
			e.printStackTrace();
		}
	}

	public static final Vector getBindList() {
		return bindList;
	}

	public static final void setBindList(Vector list) {
		bindList = list;
	}

	public static final void setState(byte newState) {
		state = newState;
	}

	public static final int getIndex(NetManager manager) {
		return manager.index;
	}

	public static final int setIndex(NetManager manager, int i) {
		manager.index = i;
		return i;
	}

	public static final void setSelected(NetManager manager, byte b) {
		manager.selected = b;
	}

	public static final void saveBindList(NetManager manager) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Needs a non-null bindList, otherwise the exception is printed below and nothing is
			// stored.
			out.writeInt(bindList.size());
			for (int i = 0; i < bindList.size(); i++) {
				BindInfo bindInfo = (BindInfo) bindList.elementAt(i);
				out.writeByte(bindInfo.type);
				out.writeUTF(bindInfo.info);
				out.writeBoolean(bindInfo.valid);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// A new store's first record gets id 1, the id the constructor reads back.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void fetchChannel() {
		new Thread(this).start();
	}

	// Result 0 hands on the reply, 1 tells that the network was refused, 2 any other failure.
	public final void run() {
		ConnectCallback callback = new ConnectCallback(this);
		try {
			HttpConnection connection = (HttpConnection) Connector.open(this.url);
			try {
				// A non-200 reply is turned into an IOException so it ends in the result-2 branch.
				if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
					throw new IOException();
				}
				InputStream in = connection.openInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// The body is copied byte by byte until end of stream, so no length header is
				// needed.
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				in.close();
				// The bytes are decoded as UTF-8 only after the whole body has arrived.
				callback.onConnectResult(10, 0, new String(body.toByteArray(), "UTF-8"));
			} finally {
				// The connection is closed on success and on every failure.
				connection.close();
			}
		} catch (SecurityException e) {
			callback.onConnectResult(10, 1, null);
		} catch (Exception e) {
			callback.onConnectResult(10, 2, null);
		}
	}
}
