/*
 * Holds no state. Its constructor ignores the screen passed to it.
 */
package unnamed;

import co.selbera.sixdegrees.android.BroadcastScreen;

public final class BroadcastScreenIdle {

	public BroadcastScreenIdle(BroadcastScreen screen) {
	}
}
