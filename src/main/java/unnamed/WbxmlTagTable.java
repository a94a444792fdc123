/*
 * Holds reverse lookup tables from SyncML opening-tag text to one-character WBXML token codes, one
 * for code page 0 and one for MetInf tags. Both tables are built once when the class loads. Each
 * of the three public methods returns its argument as given.
 */
package unnamed;

import java.util.Hashtable;

public final class WbxmlTagTable {	
	
	/**
	 * Keys are the whole opening-tag text, including any xmlns attribute, so a lookup must match
	 * it exactly; values are token codes boxed as Character.
	 */
	private static Hashtable charTagMap = null;
	/**
	 * MetInf table. Some keys carry the syncml:metinf xmlns attribute and some do not, and a
	 * lookup with the other form of a tag finds nothing.
	 */
	private static Hashtable metinfTagMap = null;
	
	static {
		charTagMap = new Hashtable();
		metinfTagMap = new Hashtable();
		
		// Codes from 64 up include the 0x40 content flag, so 70 is 0x46, token 0x06 with content.
		// The small codes 7, 18, 29, 30, 38 and 52 are stored without that flag.
		charTagMap.put("<Alert>", new Character((char) 70));
		charTagMap.put("<Archive>", new Character((char) 7));
		charTagMap.put("<Atomic>", new Character((char) 72));
		charTagMap.put("<Chal>", new Character((char) 73));
		charTagMap.put("<Cmd>", new Character((char) 74));
		charTagMap.put("<CmdID>", new Character((char) 75));
		charTagMap.put("<CmdRef>", new Character((char) 76));
		charTagMap.put("<Copy>", new Character((char) 77));
		charTagMap.put("<Cred>", new Character((char) 78));
		charTagMap.put("<Data>", new Character((char) 79));
		charTagMap.put("<Delete>", new Character((char) 80));
		charTagMap.put("<Exec>", new Character((char) 81));
		charTagMap.put("<Final>", new Character((char) 18));
		charTagMap.put("<Get>", new Character((char) 83));
		charTagMap.put("<Item>", new Character((char) 84));
		charTagMap.put("<Lang>", new Character((char) 85));
		charTagMap.put("<LocName>", new Character((char) 86));
		charTagMap.put("<LocURI>", new Character((char) 87));
		charTagMap.put("<Map>", new Character((char) 88));
		charTagMap.put("<MapItem>", new Character((char) 89));
		charTagMap.put("<Meta>", new Character((char) 90));
		charTagMap.put("<MsgID>", new Character((char) 91));
		charTagMap.put("<MsgRef>", new Character((char) 92));
		charTagMap.put("<NoResp>", new Character((char) 29));
		charTagMap.put("<NoResults>", new Character((char) 30));
		charTagMap.put("<Put>", new Character((char) 95));
		charTagMap.put("<Replace>", new Character((char) 96));
		charTagMap.put("<RespURI>", new Character((char) 97));
		charTagMap.put("<Results>", new Character((char) 98));
		charTagMap.put("<Search>", new Character((char) 99));
		charTagMap.put("<Sequence>", new Character((char) 100));
		charTagMap.put("<SessionID>", new Character((char) 101));
		charTagMap.put("<SftDel>", new Character((char) 38));
		charTagMap.put("<Source>", new Character((char) 103));
		charTagMap.put("<SourceRef>", new Character((char) 104));
		charTagMap.put("<Status>", new Character((char) 105));
		charTagMap.put("<Sync>", new Character((char) 106));
		charTagMap.put("<SyncBody>", new Character((char) 107));
		charTagMap.put("<SyncHdr>", new Character((char) 108));
		// The root tag's code 109 is 0x6D, the byte WbxmlDecoder.decode searches for to find the
		// start of a message.
		charTagMap.put("<SyncML xmlns=\"SYNCML:SYNCML1.2\">", new Character((char) 109));
		charTagMap.put("<Target>", new Character((char) 110));
		charTagMap.put("<TargetRef>", new Character((char) 111));
		charTagMap.put("<VerDTD>", new Character((char) 113));
		charTagMap.put("<VerProto>", new Character((char) 114));
		charTagMap.put("<NumberOfChanges>", new Character((char) 115));
		charTagMap.put("<MoreData>", new Character((char) 52));
		charTagMap.put("<Field>", new Character((char) 117));
		charTagMap.put("<Filter>", new Character((char) 118));
		// This key is put again below with 125. A Hashtable keeps only the last value for a key,
		// so after loading "<Record>" maps to 125.
		charTagMap.put("<Record>", new Character((char) 119));
		charTagMap.put("<FilterType>", new Character((char) 120));
		charTagMap.put("<SourceParent>", new Character((char) 121));
		charTagMap.put("<TargetParent>", new Character((char) 122));
		charTagMap.put("<Move>", new Character((char) 123));
		charTagMap.put("<Correlator>", new Character((char) 124));
		charTagMap.put("<Record>", new Character((char) 125));
		
		// MetInf codes reuse the same numbers as page 0 codes, so a code alone does not say which
		// table it came from.
		metinfTagMap.put("<Anchor xmlns=\"syncml:metinf\">", new Character((char) 69));
		metinfTagMap.put("<EMI xmlns=\"syncml:metinf\">", new Character((char) 70));
		metinfTagMap.put("<Format xmlns=\"syncml:metinf\">", new Character((char) 71));
		metinfTagMap.put("<FreeID>", new Character((char) 72));
		metinfTagMap.put("<FreeMem>", new Character((char) 73));
		metinfTagMap.put("<Last>", new Character((char) 74));
		metinfTagMap.put("<Mark xmlns=\"syncml:metinf\">", new Character((char) 75));
		metinfTagMap.put("<MaxMsgSize xmlns=\"syncml:metinf\">", new Character((char) 76));
		metinfTagMap.put("<Mem xmlns=\"syncml:metinf\">", new Character((char) 77));
		metinfTagMap.put("<MetInf xmlns=\"syncml:metinf\">", new Character((char) 78));
		metinfTagMap.put("<Next>", new Character((char) 79));
		metinfTagMap.put("<NextNonce xmlns=\"syncml:metinf\">", new Character((char) 80));
		// 17 is 0x11, the only MetInf code here without the 0x40 flag.
		metinfTagMap.put("<SharedMem>", new Character((char) 17));
		metinfTagMap.put("<Size xmlns=\"syncml:metinf\">", new Character((char) 82));
		metinfTagMap.put("<Type xmlns=\"syncml:metinf\">", new Character((char) 83));
		metinfTagMap.put("<Version xmlns=\"syncml:metinf\">", new Character((char) 84));
		metinfTagMap.put("<MaxObjSize xmlns=\"syncml:metinf\">", new Character((char) 85));
		metinfTagMap.put("<FieldLevel xmlns=\"syncml:metinf\">", new Character((char) 86));
	}
	
	/**
	 * Returns the given name unchanged.
	 */
	public static String toTagName(String encodedName) {
		return encodedName;
	}
	
	/**
	 * Returns the given tag unchanged.
	 */
	public static String toSyncMlTag(String syncMLTag) {
		return syncMLTag;
	}
	
	/**
	 * Like the two methods above, this returns syncMLTag as given, null included.
	 */
	public static String toMetInfTag(String syncMLTag) {
		return syncMLTag;
	}
	
}
