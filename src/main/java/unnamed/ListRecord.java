/*
 * Plain holder; items starts empty and keeps the command order, and more starts false.
 */
package unnamed;

import java.util.Vector;

/**
 * SyncML <SyncBody>: its commands in order; more stands for the <Final/> marker.
 */
public final class ListRecord {
	public Vector items = new Vector();
	public boolean more;
}
