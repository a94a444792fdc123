/*
 * Both parts start non-null, so builders can fill them without creating them.
 */
package unnamed;

/**
 * A SyncML message (<SyncML>): its header and its body, both present from the start.
 */
public final class ContainerRecord {
	public PackageRecord header = new PackageRecord();
	public ListRecord body = new ListRecord();
}
