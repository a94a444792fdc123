/*
 * A plain SyncML item holder; ItemMapper writes version as Target, target as Source and name as
 * SourceParent, skips null parts and escapes data.
 */
package unnamed;

/**
 * SyncML <Item>: Target (version), Source (target), SourceParent (name), TargetParent, Meta
 * (item), MoreData (more), and Data: its text in data, or a nested Anchor or DevInf in dataRecord.
 */
public final class FileRecord {
	public VersionRecord version;
	public ProtocolAttributes target;
	public NameRecord name;
	public LabelRecord targetParent;
	public ItemRecord item;
	public boolean more;
	public String data;
	public DataRecord dataRecord;
}
