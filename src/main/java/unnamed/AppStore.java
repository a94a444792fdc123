/*
 * Fixed list of app stores, each paired with a numeric code from 1 to 10 that getValue reads back.
 */
package unnamed;

public enum AppStore {

	GOOGLE(1),
	SAMSUNG(2),
	AMAZON(3),
	ONEMOBILE(4),
	GETJAR(5),
	SLIDEME(6),
	OPERA(7),
	APPLIBS(8),
	LG(9),
	XOLO(10);
	
	private final int value;
	
	AppStore(final int newValue) {
		value = newValue;
	}
	
	/**
	 * For example, AMAZON gives 3.
	 */
	public static int getValue(AppStore store) {
		return store.value;
	}
	
}
