public final class GameConst {
	// Placeholder service id and key handed to NetService; nothing checks them.
	public static final String[] SERVICE_IDS = { "service-id" };

	public static final String[] SERVICE_KEYS = { "service-key" };

	/**
	 * MIDP does not fix soft key codes; these are the values used here.
	 */
	public static final int KEY_LEFT_SOFT = -6;

	public static final int KEY_RIGHT_SOFT = -7;
}
