/*
 * A narrow interface, so a task can check connectivity and read resources without the full
 * application type.
 */
package unnamed;

import android.content.res.Resources;

/**
 * What a task needs of the application: network state and resources; SixDegreezApplication
 * implements it.
 */
public interface ISixDegrees {

	boolean isNetworkAvailable();

	Resources getResources();
}
