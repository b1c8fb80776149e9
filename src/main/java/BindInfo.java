/**
 * Plain holder for one bind entry: a type byte, an info string and a validity flag.
 */
final class BindInfo {
	byte type;

	String info;

	boolean valid;

	BindInfo(NetManager manager) {
	}
}
