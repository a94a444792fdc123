/*
 * Credential holder whose meta is created up front, so its format and type can be set directly.
 */
package unnamed;

/**
 * SyncML <Cred>: Meta (Format and Type of the credential) and the credential Data.
 */
public final class Cred {
	public ItemRecord meta = new ItemRecord();
	public String data;
}
