/*
 * Turns a binary SyncML message into text XML by walking its bytes once. Two static tables map
 * token bytes to opening-tag strings: one for code page 0 and one for every other page. closingTag
 * derives the matching end tag, and a stack of pending end tags pairs each content-flagged token
 * with a later END byte. Inline strings, opaque data and page switches are handled in place.
 * Truncated or unbalanced input stops the walk and returns whatever text was built so far.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class WbxmlDecoder {

	/**
	 * Code page 0 table. Most keys carry the 0x40 content flag, but those written in decimal (7,
	 * 18, 29, 30, 38, 52) do not, and decode's fallback lookup with the flag toggled finds either
	 * form.
	 */
	private static Hashtable byteTagMap = null;
	/**
	 * Used for any page other than 0, selected by a SWITCH_PAGE byte.
	 */
	private static Hashtable byteMetinfTagMap = null;
	
	static {
		byteTagMap = new Hashtable();
		byteMetinfTagMap = new Hashtable();
		
		byteTagMap.put(new Byte((byte) 0x45), "<Add>");
		byteTagMap.put(new Byte((byte) 0x46), "<Alert>");
		byteTagMap.put(new Byte((byte) 7), "<Archive>");
		byteTagMap.put(new Byte((byte) 0x48), "<Atomic>");
		byteTagMap.put(new Byte((byte) 0x49), "<Chal>");
		byteTagMap.put(new Byte((byte) 0x4A), "<Cmd>");
		byteTagMap.put(new Byte((byte) 0x4B), "<CmdID>");
		byteTagMap.put(new Byte((byte) 0x4C), "<CmdRef>");
		byteTagMap.put(new Byte((byte) 0x4D), "<Copy>");
		byteTagMap.put(new Byte((byte) 0x4E), "<Cred>");
		byteTagMap.put(new Byte((byte) 0x4F), "<Data>");
		byteTagMap.put(new Byte((byte) 0x50), "<Delete>");
		byteTagMap.put(new Byte((byte) 0x51), "<Exec>");
		byteTagMap.put(new Byte((byte) 18), "<Final>");
		byteTagMap.put(new Byte((byte) 0x53), "<Get>");
		byteTagMap.put(new Byte((byte) 0x54), "<Item>");
		byteTagMap.put(new Byte((byte) 0x55), "<Lang>");
		byteTagMap.put(new Byte((byte) 0x56), "<LocName>");
		byteTagMap.put(new Byte((byte) 0x57), "<LocURI>");
		byteTagMap.put(new Byte((byte) 0x58), "<Map>");
		byteTagMap.put(new Byte((byte) 0x59), "<MapItem>");
		byteTagMap.put(new Byte((byte) 0x5A), "<Meta>");
		byteTagMap.put(new Byte((byte) 0x5B), "<MsgID>");
		byteTagMap.put(new Byte((byte) 0x5C), "<MsgRef>");
		byteTagMap.put(new Byte((byte) 29), "<NoResp>");
		byteTagMap.put(new Byte((byte) 30), "<NoResults>");
		byteTagMap.put(new Byte((byte) 0x5F), "<Put>");
		byteTagMap.put(new Byte((byte) 0x60), "<Replace>");
		byteTagMap.put(new Byte((byte) 0x61), "<RespURI>");
		byteTagMap.put(new Byte((byte) 0x62), "<Results>");
		byteTagMap.put(new Byte((byte) 0x63), "<Search>");
		byteTagMap.put(new Byte((byte) 0x64), "<Sequence>");
		byteTagMap.put(new Byte((byte) 0x65), "<SessionID>");
		byteTagMap.put(new Byte((byte) 38), "<SftDel>");
		byteTagMap.put(new Byte((byte) 0x67), "<Source>");
		byteTagMap.put(new Byte((byte) 0x68), "<SourceRef>");
		byteTagMap.put(new Byte((byte) 0x69), "<Status>");
		byteTagMap.put(new Byte((byte) 0x6A), "<Sync>");
		byteTagMap.put(new Byte((byte) 0x6B), "<SyncBody>");
		byteTagMap.put(new Byte((byte) 0x6C), "<SyncHdr>");
		byteTagMap.put(new Byte((byte) 0x6D), "<SyncML xmlns=\"SYNCML:SYNCML1.2\">");
		byteTagMap.put(new Byte((byte) 0x6E), "<Target>");
		byteTagMap.put(new Byte((byte) 0x6F), "<TargetRef>");
		byteTagMap.put(new Byte((byte) 0x71), "<VerDTD>");
		byteTagMap.put(new Byte((byte) 0x72), "<VerProto>");
		byteTagMap.put(new Byte((byte) 0x73), "<NumberOfChanges>");
		byteTagMap.put(new Byte((byte) 52), "<MoreData>");
		byteTagMap.put(new Byte((byte) 0x75), "<Field>");
		byteTagMap.put(new Byte((byte) 0x76), "<Filter>");
		byteTagMap.put(new Byte((byte) 0x77), "<Record>");
		byteTagMap.put(new Byte((byte) 0x78), "<FilterType>");
		byteTagMap.put(new Byte((byte) 0x79), "<SourceParent>");
		byteTagMap.put(new Byte((byte) 0x7a), "<TargetParent>");
		byteTagMap.put(new Byte((byte) 0x7b), "<Move>");
		byteTagMap.put(new Byte((byte) 0x7c), "<Correlator>");
		byteTagMap.put(new Byte((byte) 0x7d), "<Record>");
		
		byteMetinfTagMap.put(new Byte((byte) 0x45), "<Anchor xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x46), "<EMI xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x47), "<Format xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x48), "<FreeID>");
		byteMetinfTagMap.put(new Byte((byte) 0x49), "<FreeMem>");
		byteMetinfTagMap.put(new Byte((byte) 0x4A), "<Last>");
		byteMetinfTagMap.put(new Byte((byte) 0x4B), "<Mark xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x4C), "<MaxMsgSize xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x4D), "<Mem xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x4E), "<MetInf>");
		byteMetinfTagMap.put(new Byte((byte) 0x4F), "<Next>");
		byteMetinfTagMap.put(new Byte((byte) 0x50), "<NextNonce xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 17), "<SharedMem>");
		byteMetinfTagMap.put(new Byte((byte) 0x52), "<Size xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x53), "<Type xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x54), "<Version xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x55), "<MaxObjSize xmlns=\"syncml:metinf\">");
		byteMetinfTagMap.put(new Byte((byte) 0x56), "<FieldLevel xmlns=\"syncml:metinf\">");
	}
	
	/**
	 * Strips the leading '<' and either the trailing '>' or everything from the space before
	 * "xmlns", so "<Anchor xmlns=\"syncml:metinf\">" becomes "</Anchor>" and "<Item>" becomes
	 * "</Item>". A null tag makes indexOf throw, and the catch then returns null.
	 */
	private static String closingTag(String tag) {
		String closeTag = null;
		
		try {
			if (tag.indexOf("xmlns") != -1) {
				closeTag = "</" + tag.substring(1, tag.indexOf("xmlns") - 1) + ">";
			} else {
				closeTag = "</" + tag.substring(1, tag.length() - 1) + ">";
			}	
		} catch (Exception e) {
			closeTag = null;
		}

		return closeTag;
	}
	
	/**	
	 * Convert from Wbxml format to a cleartext SyncML document.
	 *	
	 * @param	byteStream	The Wbxml byte stream to convert
	 *	
	 * @return	A string containing the SyncML document 		
	 */
	public static String decode(byte[] byteStream) {
		
		byte I, J;	
		// Current code page, 0 until a SWITCH_PAGE byte changes it.
		byte code = 0;		
		// Stack of closing tags waiting for END bytes; the top is the most recently opened
		// element.
		Vector openTag = new Vector(0);			
		StringBuffer stringBuffer = new StringBuffer();
		
		// The bytes are scanned as they are, so all later offsets refer to the original bytes.
		int start = -1;
		// 109 is 0x6D, the key of the SyncML root tag. Bytes before the first one are dropped, and
		// input without it yields an empty string.
		for (int k = 0; k < byteStream.length; k++) {
			if (byteStream[k] == 109) {
				start = k;
				break;
			}
		}
		
		if (start < 0) {
			return stringBuffer.toString();
		}
		
		byte[] body = new byte[byteStream.length - start];
		System.arraycopy(byteStream, start, body, 0, body.length);
		
		byteStream = body;

		int bodyPointer = 0;
		
		while (bodyPointer < byteStream.length) {
			I = byteStream[bodyPointer];
			
			// See if the current byte is one of the key tags
			if (I == (byte) 0xC3) {
				// I = 0xC3(195), OPAQUE tag
				if (bodyPointer + 1 >= byteStream.length) {
					break;
				}
				
				J = byteStream[bodyPointer + 1];
				
				// Example: C3 03 'a' 'b' 'c' appends "abc". C3 81 05 reads the length as (1<<7)|5
				// = 133, and bodyPointer moves once per extra length byte so the data still starts
				// at bodyPointer + 2.
				int length = J & 0x7F;
				// A length byte with the high bit set adds seven bits to the length and is followed
				// by another length byte.
				while (J < 0) {
					bodyPointer++;
					
					if (bodyPointer + 1 >= byteStream.length) {
						break;
					}
					
					J = byteStream[bodyPointer + 1];	
					length = (length << 7) | (J & 0x7F);
				}
				
				// Decoding stops on a length still flagged for continuation, a negative length
				// from overflow, or a length running past the buffer.
				if (J < 0 || length < 0 || length > byteStream.length - bodyPointer - 2) {
					break;
				}
				
				stringBuffer.append(new String(byteStream, bodyPointer + 2, length));
				// Together with the increment at the loop's end, this lands on the first byte
				// after the data.
				bodyPointer += length + 1;
			} else if (I == 3) {
				// I = 3, STR_I tag	
				int startPoint = bodyPointer + 1;
				
				// Example: 03 'h' 'i' 00 stops with bodyPointer on 'i' and appends "hi", and the
				// two later increments move past the terminating 0.
				do {
					bodyPointer++;
				} while (bodyPointer + 1 < byteStream.length && byteStream[bodyPointer + 1] != 0);
				
				// If no terminator appears before the end of the buffer, decoding stops without
				// appending the partial string.
				if (bodyPointer + 1 >= byteStream.length) {
					break;
				}
				
				stringBuffer.append(new String(byteStream, startPoint, bodyPointer - startPoint + 1));
				bodyPointer++;
			} else if (I == 1) {
				// I = 1, END tag
				if (openTag.isEmpty()) {
					break;
				}
				
				String matchedClosingTag = (String) openTag.lastElement();
				openTag.removeElementAt(openTag.size() - 1);
				stringBuffer.append(matchedClosingTag);
			} else if (I == 0) {
				// I = 0, SWITCH_PAGE tag
				if (bodyPointer + 1 >= byteStream.length) {
					break;
				}
				
				// Any nonzero page selects the MetInf table in the lookups below.
				code = byteStream[bodyPointer + 1];
				bodyPointer++;	
			} else {
				// Some other tag	
				String currentToken = null;
				
				if (code == 0x00) {
					currentToken = (String) byteTagMap.get(new Byte(I));
					if (currentToken == null) {
						// The second lookup toggles bit 0x40, so 0x52 on page 0 finds key 18,
						// "<Final>", and 0x05 would find 0x45, "<Add>".
						currentToken = (String) byteTagMap.get(new Byte((byte) (I ^ 0x40)));
					}
				} else {
					currentToken = (String) byteMetinfTagMap.get(new Byte(I));
					if (currentToken == null) {
						currentToken = (String) byteMetinfTagMap.get(new Byte((byte) (I ^ 0x40)));
					}
				}
				
				// Unknown bytes leave currentToken null, so closingTag returns null here too.
				String closingTag = closingTag(currentToken);
				
				// A tag token with the content flag pushes its closing tag, and a later END byte
				// emits it. An unknown token pushes an empty closing tag.
				if ((I & 0x40) != 0) {
					openTag.addElement(closingTag != null ? closingTag : "");
				}
				
				if (currentToken != null) {
					stringBuffer.append(currentToken);
				}
				
				// A tag token without the content flag is closed at once.
				if ((I & 0x40) == 0 && closingTag != null) {
					stringBuffer.append(closingTag);
				}
			}
			
			// Continue scanning through the byte stream
			bodyPointer++;
		}
		
		// Any elements still open at the end stay unclosed in the returned text.
		return stringBuffer.toString();
	}
	
}
