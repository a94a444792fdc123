/*
 * Moves contacts between the Android contacts provider and a sync engine, and mirrors each change
 * into mapping tables in the app's own provider. prepare reads the current account's raw contacts
 * and files each one into the inherited store as deleted, new, changed or unchanged. buildItemMap
 * and countPending turn incoming vCards into batched provider operations, applyItems removes raw
 * contacts, and reset then clears DIRTY flags, hard-deletes removed rows and asks the server for
 * global ids of new rows. Static helpers read a raw contact or an aggregate into a VCard, write a
 * VCard back, and import other accounts' contacts under this app's account, all sharing the static
 * context2 set by the constructor. Operation lists are flushed to applyBatch once they pass
 * roughly 400 to 450 entries, and the flushes fall between contacts, so a contact's back
 * references stay inside one batch.
 */
package unnamed;

import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.utils.LivebookProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Extends SyncEngine, wrapping its start and reset and overriding buildItemMap, countPending,
 * applyItems and prepare; the inherited store and context fields carry sync state between those
 * calls.
 */
public final class ContactsSyncAdapter extends SyncEngine
{
	/**
	 * Shared by every instance and by the static helpers, which may run without an instance, and
	 * replaced by each construction. When it is null, buildItemMap, countPending,
	 * loadContactDetails, loadContactExtras and writeContact fall back to the application context,
	 * getDisplayName returns an empty name, and reset does not apply its batch.
	 */
	private static Context context2;
	
	public ContactsSyncAdapter(Context context, ConnectionCache parser)
	{
		super(parser);
		// Because the field is static, this assignment also changes the context used by every
		// other instance and by static calls made later.
		context2 = context;
	}
	
	@Override
	public final void start(int syncType) throws ServerUpgradingException, SyncAbortException
	{
		// The type goes into the inherited syncType field before the base start runs, so it is
		// already set for anything start triggers.
		this.syncType = syncType;
		super.start(syncType);
	}
	
	@Override
	public final void reset()
	{
		// The base reset runs first. Every item that prepare or buildItemMap placed in the store
		// is then turned into operations for one combined batch on the contacts authority.
		super.reset();
		
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = null;
		ArrayList<String> updateLuids = new ArrayList<String>();
		
		// Items are visited in the key order of store.items, which only fixes the order of
		// operations in the batch; each item adds at most one operation in this loop.
		Enumeration e = store.items.keys();
		VCard item = null;
		String key = null;
		while ( e.hasMoreElements() )
		{
			key = (String)e.nextElement();
			item = (VCard)store.getItem(key);
			
			// prepare sets flag code 1 for rows whose DELETED column was 1. This check comes
			// first, so a deleted row is never also treated as dirty.
			if ( item.getFlagCode() == 1 )
			{
				// A blank key cannot be parsed into a row id, so such items produce no operation.
				if ( !BaseContacts.isBlank(item.key) )
				{
					// With CALLER_IS_SYNCADAPTER set to true, the contacts provider removes the
					// raw contact and its data rows outright instead of only flagging it DELETED,
					// so the row no longer appears in the next prepare.
					builder = ContentProviderOperation.newDelete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Long.valueOf(item.key)).buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build());
					// Yield points let the provider commit and release its lock between operations
					// of a long batch.
					builder.withYieldAllowed(true);
					batch.add(builder.build());
				}
			}
			else if ( item.getTypeCode() == 1 )
			{
				// Type code 1 marks a row that prepare found DIRTY while it already had a source
				// id, so only its DIRTY flag needs clearing.
				if ( !BaseContacts.isBlank(item.key) )
				{
					Uri updateUri;
					updateUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Long.valueOf(item.key)).buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
					ContentValues values = new ContentValues();
			        // Writing DIRTY=0 through the sync-adapter URI keeps the provider from setting
			        // the flag again for this update, so the row reads as unchanged on the next
			        // prepare.
			        values.put(ContactsContract.RawContacts.DIRTY, Integer.valueOf(0));
			        builder = ContentProviderOperation.newUpdate(updateUri).withValues(values);
			        builder.withYieldAllowed(true);
			        batch.add(builder.build());
				}
			}
			else
			{
				// Any other item with a blank display name is taken as a row that has no server id
				// yet. Items whose display name was filled, as prepare's changed and unchanged
				// branches do with the source id, are left out.
				if ( BaseContacts.isBlank(item.getDisplayName()) )	// For updates the display name holds the source id
					updateLuids.add(item.key);
			}
	    }
		
		// No server request is made when no id was collected.
		if ( ! updateLuids.isEmpty() )
		{
			// The ids travel as one comma-separated line; for example, raw ids 12 and 40 become
			// "12,40".
			String updateLuidsStr = TextUtils.join(",", updateLuids);
	    	String namePhoneTuples = context.protocolInfo.userAgent;
	    	// The user-agent string is split on "::" and its fifth field is sent as the device
	    	// line, so it must hold at least five fields or the indexing throws; for example,
	    	// "a::b::c::d::e" yields "e".
	    	String namePhoneTuple[] = namePhoneTuples.split("::");
	    	// context here is the inherited sync field, not the Android context2. The returned map
	    	// is empty after any network or parse failure, and the loop below then adds nothing.
	    	HashMap<String, String> guidFromDevice = fetchIdMappings(updateLuidsStr, context.deviceInfo.getUsername(), context.deviceInfo.getPassword(), namePhoneTuple[4]);
	    	Set<String> luidsFromDevice = guidFromDevice.keySet();
	    	
	    	// Each returned luid gets its server guid written to SOURCE_ID and its DIRTY flag
	    	// cleared in the same update. With a source id set, the next prepare no longer
	    	// classifies the row as newly added.
	    	for ( String luidFromDevice: luidsFromDevice )
	    	{
	    		Uri updateUri;
				updateUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Long.valueOf(luidFromDevice)).buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
				ContentValues values = new ContentValues();
		        values.put(ContactsContract.RawContacts.DIRTY, Integer.valueOf(0));
		        values.put(ContactsContract.RawContacts.SOURCE_ID, guidFromDevice.get(luidFromDevice));
		        builder = ContentProviderOperation.newUpdate(updateUri).withValues(values);
		        builder.withYieldAllowed(true);
		        batch.add(builder.build());
	    	}
		}
		
		ContentResolver resolver = null;
		if(context2 != null)
			resolver = context2.getContentResolver();
	    // The batch is applied only when an Android context is available and something was queued.
	    // A failure is only printed, and the queued operations are not retried.
	    if (context2 != null && !batch.isEmpty()) {
	        try {
	            resolver.applyBatch(ContactsContract.AUTHORITY, batch);
	        } catch (RemoteException e1) {
	            e1.printStackTrace();
	        } catch (OperationApplicationException e1) {
	            e1.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Asks the sync server which guid belongs to each local raw id. The request body is the
	 * command line "GetIdForContacts" followed by the encoded credential block, and the XML answer
	 * goes to parseMappings. The result maps luid to guid and is empty when the request fails, the
	 * status is not 200, or the body is blank.
	 */
	private HashMap<String, String> fetchIdMappings(String luids, String userName, String password, String deviceTuple) 
	{
		HashMap<String, String> guidFromDevice = new HashMap<String, String>();
		HttpResponse response = null;
		// Requires context2 to be set, because the server address comes from its resources with
		// "/sync" appended.
		String server = context2.getResources().getString(R.string.server_url).concat("/sync");
		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		// Fields are joined with CRLF. For example, user "u", password "p", device line "d" and
		// ids "12,40" give "UserName:u\r\nPassword:p\r\nd\r\n12,40", and that whole block is then
		// encoded.
		String credentials = "UserName:" + userName + "\r\nPassword:" + password + "\r\n" + deviceTuple + "\r\n" + luids;
		String body;
	    // The encoder depends on the SDK level: Base64Codec from SDK 8 on, LegacyEncoder below
	    // that. Both encode the platform-default bytes of the block.
	    if (SDK_INT >= 8)
	    	body = "GetIdForContacts\r\n" + new String((new Base64Codec()).encode(credentials.getBytes()));
	    else
	    	body = "GetIdForContacts\r\n" + new String((new LegacyEncoder()).encode(credentials.getBytes()));
		
	    ServerUrl serverUrl = new ServerUrl(server);
	    HttpTransport transport = new HttpTransport();
	    transport.serverUrl = serverUrl;
	    try {
			// A malformed URL or an I/O failure leaves response null, which the status check below
			// turns into an empty result.
			response = transport.send(body);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			response = null;
		} catch (IOException e) {
			e.printStackTrace();
			response = null;
		}
		
		// Only a 200 response with a non-blank body is parsed; anything else returns the empty
		// map.
		if(response != null && response.statusCode == 200)
		{
			String responseString = response.body;
			if(!BaseContacts.isBlank(responseString))
				parseMappings(responseString, guidFromDevice);
		}
		
		return guidFromDevice;
	}
	
	/**
	 * Returns the first child's character data when that child is text or CDATA, and an empty
	 * string otherwise, so <luid/> or an element whose first child is another element yields "". A
	 * null element throws, and in parseMappings that lands in its catch-all.
	 */
	private static String getElementText(Element ele)
	  {
	    Node child = ele.getFirstChild();
	    if ((child instanceof CharacterData)) {
	      CharacterData cd = (CharacterData)child;
	      return cd.getData();
	    }
	    return "";
	  }
	  
	  /**
	   * Fills myMap from XML shaped like
	   * <mappings><mapping><luid>12</luid><guid>g1</guid></mapping></mappings>. Each mapping
	   * contributes its first luid and first guid, and pairs with either side blank are skipped.
	   * Any exception ends parsing silently, and pairs already added stay in the map.
	   */
	  private void parseMappings(String xmlRecords, HashMap<String, String> myMap)
	  {
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    // Entity references are left unexpanded, and the next step asks the parser to reject
	    // DOCTYPE declarations outright.
	    dbf.setExpandEntityReferences(false);
	    try {
	      // Parsers that do not know this feature throw, and the empty catch lets parsing continue
	      // with their default settings.
	      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    } catch (Exception unsupported) {}
	    
	    try
	    {
	      DocumentBuilder db = dbf.newDocumentBuilder();
	      InputSource is = new InputSource(
	        new ByteArrayInputStream(xmlRecords.getBytes("utf-8")));
	      Document doc = db.parse(is);
	      // normalize merges adjacent text nodes, so getElementText, which reads only the first
	      // child, sees each value whole.
	      doc.getDocumentElement().normalize();
	      
	      // getElementsByTagName searches all descendants, so mappings and mapping elements are
	      // found at any depth.
	      NodeList mappingsNodes = doc.getElementsByTagName("mappings");
	      for (int j = 0; j < mappingsNodes.getLength(); j++)
	      {
	        Element mappingsElement = (Element)mappingsNodes.item(j);
	        NodeList mappingNodes = mappingsElement.getElementsByTagName("mapping");
	        for (int k = 0; k < mappingNodes.getLength(); k++)
	        {
	          Element mappingElement = (Element)mappingNodes.item(k);
	          NodeList luidNodes = mappingElement.getElementsByTagName("luid");
	          // Only the first luid and the first guid of a mapping are read. A mapping that lacks
	          // one of them makes item(0) return null, which ends the parse through the catch
	          // below.
	          Element luidElement = (Element)luidNodes.item(0);
	          String luid = getElementText(luidElement);
	          
	          NodeList guidNodes = mappingElement.getElementsByTagName("guid");
	          Element guidElement = (Element)guidNodes.item(0);
	          String guid = getElementText(guidElement);
	          
	          // containsKey makes the first guid for a luid win; for example, mappings 12->g1 then
	          // 12->g2 leave 12->g1.
	          if ((!BaseContacts.isBlank(luid)) && (!BaseContacts.isBlank(guid)) && (!myMap.containsKey(luid)))
	          {
	            myMap.put(luid, guid);
	          }
	        }
	      }
	    }
	    catch (Exception localException) {}
	  }
	
	/**
	 * Inserts each incoming server item as a new raw contact under the current account and returns
	 * a map from each item's key to the raw id the provider assigned. Item keys become SOURCE_ID
	 * values, so prepare later sees these rows as already synced. Each new row then also gets a
	 * mapping row and an upsert in the app's own provider, a store entry, and a place in a
	 * broadcast of new ids. A RemoteException or OperationApplicationException ends the work and
	 * returns whatever the map holds at that point.
	 */
	@Override
	public final HashMap<String, String> buildItemMap(ArrayList<SyncItem> items)
	{
		ContentResolver resolver = null;
		// context2 is preferred and the application context is the fallback. If both are null the
		// resolver stays null and the first applyBatch throws.
		if ( context2 != null )
			resolver = context2.getContentResolver();
        else if (SixDegreezApplication.getAppContext() != null)
        	resolver = SixDegreezApplication.getAppContext().getContentResolver();	
		
		HashMap<String, String> luidGuidMap = new HashMap<String, String>();
        ArrayList<ContentProviderOperation> rawContactOperations = new ArrayList<ContentProviderOperation>();
        ArrayList<String> insertedContacts = new ArrayList<String>();
        ArrayList<SyncItem> builtItems = new ArrayList<SyncItem>();
		
		try {
			for (int i = 0; i < items.size(); i++) {
			    SyncItem item = items.get(i);
			    // The item key becomes the source id of the raw contact about to be inserted.
			    String sourceInfo = item.key;
	
			    if (item != null) {
			        // A fresh VCard has no key, so buildContactOperations takes its insert path
			        // and creates a new raw contact instead of rewriting an existing one.
			        VCard myContact = new VCard();
			        // The payload bytes are decoded with the platform default charset.
			        myContact.parseVCard(new String(item.getData()));
	
			        // Comparing sizes before and after records only items that actually added
			        // operations. buildContactOperations appends nothing when it fails, so a
			        // failed item stays out of builtItems instead of shifting the positional
			        // pairing below.
			        int opsBefore = rawContactOperations.size();
			        // The current list size is the index the raw-contact insert will take, and
			        // every data row of this contact back-references that index; for example, with
			        // 37 operations queued, the contact's insert lands at 37.
			        buildContactOperations(myContact, sourceInfo, rawContactOperations, rawContactOperations.size(), AccountUtils.currentAccountName);
			        if (rawContactOperations.size() > opsBefore)
			            builtItems.add(item);
	
			        // Flushing happens only after a whole contact is appended, so its data rows
			        // and the insert they back-reference are always in the same batch. After
			        // clear, the next contact's index restarts at 0.
			        if (rawContactOperations.size() > 400) {
			            ContentProviderResult[] results =  resolver.applyBatch(ContactsContract.AUTHORITY, rawContactOperations);
			            for(int j=0; j<results.length; j++){
			                // Insert results carry the new row's URI. Raw-contact inserts look
			                // like .../raw_contacts/123 and data inserts look like .../data/456,
			                // so this keeps only raw ids, here "123".
			                if(results[j].uri.toString().contains("raw_contacts")){
			                    insertedContacts.add(results[j].uri.getLastPathSegment());
			                }
			            }
			            rawContactOperations.clear();
			        }
			    }
			}
	
		    //Add the remaining items to the database
		    if (rawContactOperations.size() > 0) {
		        // Whatever is left below the threshold is applied here, and raw ids are collected
		        // the same way.
		        ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, rawContactOperations);
		        for(int j=0; j<results.length; j++){
		            if(results[j].uri.toString().contains("raw_contacts")){
		                insertedContacts.add(results[j].uri.getLastPathSegment());
		            }
		        }
		    }
	
		    // The follow-up writes run only when at least one raw contact was created.
		    if (!insertedContacts.isEmpty()) {
		    	ArrayList<ContentProviderOperation> insertlivebookops = new ArrayList<ContentProviderOperation>();
		    	ArrayList<ContentProviderOperation> upsertOperations = new ArrayList<ContentProviderOperation>();
				for(int i=0; i<insertedContacts.size(); i++){
				    // Pairing is by position: insertedContacts[i] is matched to builtItems[i], the
				    // items whose operations were built. This holds only while each built item
				    // added exactly one raw-contact insert, in item order, across all the batches
				    // above.
				    luidGuidMap.put(builtItems.get(i).key, insertedContacts.get(i));
				    
				    String luid = insertedContacts.get(i);
        	        // Server-originated contacts get an updown value of 0, while prepare writes 1
        	        // for contacts created on the device.
        	        insertlivebookops.add(buildInsertMappingOperation(luid, 0));
        	        
        	        // remoteId is decoded with Base642, and the resulting text is the name given
        	        // to the upsert.
        	        String guidname = new String(Base642.decode(builtItems.get(i).remoteId));
				    // The contact id argument is empty here, while prepare passes the row's
				    // CONTACT_ID.
				    upsertOperations.add(SixDegreezApplication.buildContactUpsert(insertedContacts.get(i), "", guidname, context2));
				    
				    // The store entry is parsed again from the item's payload rather than reusing
				    // the VCard built above, and its key is the new raw id.
				    VCard item = new VCard();
				    item.parseVCard(new String(builtItems.get(i).getData()));
					item.key = insertedContacts.get(i);
					// The display-name slot holds the source id, as prepare does for synced rows;
					// a non-blank value also keeps reset from asking the server for this row's id.
					item.setDisplayName(builtItems.get(i).key);
					store.addItem(item);	
				}
				
				// Upserts are applied before the mapping inserts, each as its own batch on the
				// app's provider authority. A failure in either goes to the catch below after the
				// contacts are already written.
				if(upsertOperations.size() > 0) {
					resolver.applyBatch("co.selbera.sixdegrees.contentprovider", upsertOperations);
				}
				
		    	if(insertlivebookops.size() > 0) {
		    		resolver.applyBatch("co.selbera.sixdegrees.contentprovider", insertlivebookops);
				}
		    	
		    	// One broadcast carries all new raw ids joined by commas, for example "123,124".
		    	AppSettings.broadcastAddContact(TextUtils.join(",", insertedContacts), context2);
		    	return luidGuidMap;
			}
		    return luidGuidMap;
		
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
	    return luidGuidMap;
	}
	
	/**
	 * Rewrites the raw contacts named by the items' keys with the contents of the items' vCards.
	 * It then records mapping and upsert rows for every item and broadcasts their ids. Every path
	 * returns 0, including the exception paths.
	 */
	@Override
	public final int countPending(ArrayList<SyncItem> items)
	{
		ContentProviderResult[] results = null;
		ArrayList<ContentProviderOperation> batchOperation = new ArrayList<ContentProviderOperation>();
        ContentResolver resolver = null;
        
        if(context2 != null)
        	resolver = context2.getContentResolver();
        else if (SixDegreezApplication.getAppContext() != null)
        	resolver = SixDegreezApplication.getAppContext().getContentResolver();
        
        try {
        	for (int i = 0; i < items.size(); i++) {
	
            	SyncItem item = items.get(i);
            	if (item != null ) {
            		VCard myContact = new VCard();
                    byte[] value = item.getData();
                    String sValue = new String(value);
                    myContact.parseVCard(sValue);
	
                    // The card's stored bytes are replaced by VCard's own serialization of what it
                    // parsed.
                    myContact.setData(myContact.toVCard().getBytes());
                    // Setting the key to the item key sends buildContactOperations down its update
                    // path. Synced data rows of that raw contact are deleted and new ones inserted
                    // with an explicit raw id, with no raw-contact insert and so no back
                    // references.
                    myContact.key = item.key;
	
                    // The source id is empty because it is only used when a new raw contact is
                    // inserted.
                    buildContactOperations(myContact, "", batchOperation, batchOperation.size(), AccountUtils.currentAccountName);
	
	                // For non-blank keys every operation uses an explicit raw id, so a flush in
	                // the middle of the list cannot split a back reference.
	                if (batchOperation.size() > 400) {
	                    results = resolver.applyBatch(ContactsContract.AUTHORITY, batchOperation);
	                    batchOperation.clear();
	                }
            	}
            }
            //Add the remaining items to the database
            if (batchOperation.size() > 0) {
            	results = resolver.applyBatch(ContactsContract.AUTHORITY, batchOperation);
            }
            
            // results holds only the outcome of the last applyBatch, so this tests whether the
            // final batch returned anything; the loop below then covers all items, not just those
            // in that batch.
            if(results != null && results.length > 0) {
            	ArrayList<ContentProviderOperation> insertlivebookops = new ArrayList<ContentProviderOperation>();
		    	ArrayList<ContentProviderOperation> upsertOperations = new ArrayList<ContentProviderOperation>();
		    	ArrayList<String> luidstosplitanddo = new ArrayList<String>();
				for(int j=0; j<items.size(); j++){
				    String luid = items.get(j).key;
        	        insertlivebookops.add(buildInsertMappingOperation(luid, 0));
        	        
        	        String guidname = new String(Base642.decode(items.get(j).remoteId));
				    upsertOperations.add(SixDegreezApplication.buildContactUpsert(items.get(j).key, "", guidname, context2));
        	        luidstosplitanddo.add(items.get(j).key);
				}
				
				if(upsertOperations.size() > 0) {
					resolver.applyBatch("co.selbera.sixdegrees.contentprovider", upsertOperations);
				}

		    	if(insertlivebookops.size() > 0) {
					resolver.applyBatch("co.selbera.sixdegrees.contentprovider", insertlivebookops);
				}
		    	
		    	// All item keys go out as one comma-joined list, however many there are.
		    	AppSettings.broadcastAddContact(TextUtils.join(",", luidstosplitanddo), context2);
		    	return 0;
            }
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        
		return 0;
	}
	
    // Deletes the synced data rows of a raw contact
    private static ContentProviderOperation buildDeleteDataOperation(String rawContactId) {
        ContentProviderOperation cpo = null;
        try {
            // Only these nine data kinds are removed, matched on the single bound raw id argument;
            // group memberships and any other kinds on the raw contact stay. The mime types are
            // quoted straight into the SQL text because they are fixed constants.
            cpo = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=?" +
                            " and "
                            + ContactsContract.Data.MIMETYPE + " IN ( "
                            + "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "', "
                            + "'" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "', "
                            + "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "', "
                            + "'" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "', "
                            + "'" + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "', "
                            + "'" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "', "
                            + "'" + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "', "
                            + "'" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "', "
                            + "'" + ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE + "'"
                            + " )", new String[]{String.valueOf(rawContactId)})
                    .build();
        } catch (Exception e) {
        }
        // Returns null if building failed, and each caller checks for null before adding the
        // result.
        return cpo;
    }
    
    /**
     * Deletes the raw contacts whose ids are listed, together with their rows in the app
     * provider's two mapping tables, and removes them from the store. Operations collect in three
     * lists that are flushed near 400 entries, and leftovers are applied mapping tables first and
     * contacts last. Any exception is swallowed, so later ids and unflushed lists are dropped, and
     * 0 is returned on every path.
     */
    @Override
    public final int applyItems(ArrayList items)
	{
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> batch2 = new ArrayList<ContentProviderOperation>();
        ArrayList<ContentProviderOperation> batch4 = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;

        ContentResolver resolver = context2.getContentResolver();
        
        try{
	        for ( int i=0; i < items.size(); i++ ) 
	        {
	            // Each entry must be a numeric raw id string. The sync-adapter flag makes the
	            // provider remove the row outright instead of marking it DELETED.
	            Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Long.valueOf((String)items.get(i))).buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	    		builder = ContentProviderOperation.newDelete(uri);
	    		builder.withYieldAllowed(true);
	    		batch.add(builder.build());
	    		
	    		if(batch2.size() > 400) {
					resolver.applyBatch(ContactsContract.AUTHORITY, batch);
					batch.clear();
				}
				
	    		// Mapping rows are matched by luid, which is the same raw id.
	    		batch2.add(buildDeleteMappingOperation((String)items.get(i)));
	    		
	    		if(batch2.size() > 400) {
					resolver.applyBatch("co.selbera.sixdegrees.contentprovider", batch2);
					batch2.clear();
				}
	    		
	    		batch4.add(buildDeleteUpdownOperation((String)items.get(i)));
	    		
	    		if(batch4.size() >= 400) {
					resolver.applyBatch("co.selbera.sixdegrees.contentprovider", batch4);
					batch4.clear();
				}
				
        		// Remove from ItemStore
	    		String key = (String)items.get(i);
	    		// The store entry is dropped as soon as its operations are queued, before any of
	    		// them may have been applied.
	    		if (!BaseContacts.isBlank(key))
	    			store.items.remove(key);
	        }
	        
	        if(batch2.size() > 0) {
				resolver.applyBatch("co.selbera.sixdegrees.contentprovider", batch2);
			}
	    	
	    	if(batch4.size() > 0) {
				resolver.applyBatch("co.selbera.sixdegrees.contentprovider", batch4);
			}
    		
    		if (batch.size() > 0) {
    			resolver.applyBatch(ContactsContract.AUTHORITY, batch);
	        }
    		
    		// Delete broadcasts are sent only for 100 or more ids, in chunks of at most 100; for
    		// example, 250 ids give chunks 0-99, 100-199 and 200-249. Fewer than 100 ids produce
    		// no broadcast here.
    		if ( items.size() >= 100 ) {
    			int totalSize = items.size();
    			for ( int i = 0; i < totalSize; i+=100 )
    			{
    				// subList returns a view, so it is copied into a new list before joining.
    				AppSettings.broadcastDeleteContact(TextUtils.join(",", new ArrayList(items.subList(i, Math.min(totalSize,i+100)))), context2);
    			}
    			return 0;
    		}
    		return 0;
        }
        catch ( Exception e ) {}
    	
        return 0;
	}
	
	// Populate ItemStore from local changes read from the ContactsProvider
    @Override
    public final void prepare()
    {
		// prepare needs context2 and, unlike the static helpers, has no fallback.
		ContentResolver resolver = context2.getContentResolver();
		int noOfRawContacts = 0;
		
    	// Clearing the store first means it holds only what this pass finds, and the new, updated
    	// and deleted lists are reset to null.
    	store.newItems = null;
    	store.updatedItems = null;
    	store.deletedItems = null;
    	store.items.clear();
		AccountManager.get(context2).getAccounts();
		
		// Raw ids in this list are exempt from the updown insert made for new and changed rows
		// below.
		ArrayList<String> upvotedContacts = SixDegreezApplication.getUpvotedContacts(context2);
    	
    	// Maps raw id to CONTACT_ID for new and changed rows and feeds the update broadcasts at
    	// the end.
    	HashMap<String, String> ContactKeys = new HashMap<String, String>();
    	ArrayList<String> deletedContacts = new ArrayList<String>();
    	// The account name and type query parameters restrict the cursor to raw contacts of the
    	// current account under the app's account type.
    	Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, AccountUtils.currentAccountName).appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, "get6degrees.com").build();
    	ArrayList<ContentProviderOperation> upsertOperations = new ArrayList<ContentProviderOperation>();
    	ArrayList<ContentProviderOperation> deleteDataOps = new ArrayList<ContentProviderOperation>();
    	ArrayList<ContentProviderOperation> insertlivebookops = new ArrayList<ContentProviderOperation>();
    	ArrayList<ContentProviderOperation> deletelivebookops = new ArrayList<ContentProviderOperation>();
    	String[] columns = null;
    	// DISPLAY_NAME_PRIMARY is requested only on SDK 11 and later; on older levels the name is
    	// looked up per row through getDisplayName.
    	if(Build.VERSION.SDK_INT >= 11){
    		columns = new String[]{ContactsContract.RawContacts._ID,
        			ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.SOURCE_ID, ContactsContract.RawContacts.DELETED,
        			ContactsContract.RawContacts.DIRTY, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY};
    	}else{
    		columns = new String[]{ContactsContract.RawContacts._ID,
        			ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.SOURCE_ID, ContactsContract.RawContacts.DELETED,
        			ContactsContract.RawContacts.DIRTY};
    	}
    	Cursor rawContacts = null;
    	try
    	{
    		// Rows arrive in ascending _ID order. Deleted rows are included, since the DELETED
    		// column drives the first branch.
    		rawContacts = resolver.query(rawContactUri, columns, "", null, ContactsContract.RawContacts._ID + " ASC " );
    		if (rawContacts != null && rawContacts.moveToFirst())
    		{
    			do {		    	    	
    				noOfRawContacts++;
    				VCard item = new VCard();
    				String key = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts._ID));
    				item.key = key;
    				
    				String sourceInfo = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID));
    				int flagCode = rawContacts.getInt(rawContacts.getColumnIndex(ContactsContract.RawContacts.DELETED));
    				int typeCode = rawContacts.getInt(rawContacts.getColumnIndex(ContactsContract.RawContacts.DIRTY));
    				String contactId = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
    				
    				// The order of the branches matters: DELETED wins, then a blank SOURCE_ID
    				// means the row never synced, then DIRTY. For example, a row with DELETED 0,
    				// SOURCE_ID null and DIRTY 1 counts as new, not changed.
    				if ( flagCode == 1 )	// deleted
    				{
    					// A deleted row becomes a fresh VCard with flag 1 and type 'D', which
    					// reset later turns into a hard delete of the raw contact.
    					VCard deletedItem = new VCard();
    					deletedItem.key = key;
        				deletedItem.setFlagCode(1);
        				deletedItem.setType('D');
        				store.addItem(deletedItem);
        				
        				// deleteDataOps holds mapping-row deletes for the luid, not deletes of
        				// contact data. Like the other lists it is flushed past 400 and applied
        				// once more after the loop.
        				deleteDataOps.add(buildDeleteMappingOperation(key));
	        			if(deleteDataOps.size() > 400) {
	        				resolver.applyBatch("co.selbera.sixdegrees.contentprovider", deleteDataOps);
	        				deleteDataOps.clear();
	        			}
        	        	
        	        	// Collected for the delete broadcasts that run after the cursor is done.
        	        	deletedContacts.add(key);
        	        	
        				deletelivebookops.add(buildDeleteUpdownOperation(key));
	        			if(deletelivebookops.size() >= 400) {
	        				resolver.applyBatch("co.selbera.sixdegrees.contentprovider", deletelivebookops);
	        				deletelivebookops.clear();
	        			}
    				} else if (BaseContacts.isBlank(sourceInfo)) {	// newly added contact
    					// A new row is stored with type 'N', and no display name is set on it
    					// here; the display name is what reset checks when it collects ids for the
    					// server lookup.
    					VCard item1 = new VCard();
    					item1.key = key;
    					item1.setType('N');
    					
    					String fullname = "";
    					// On SDK 11 and later the name comes from the cursor; otherwise it comes
    					// from the raw contact's structured-name row.
    					if ( Build.VERSION.SDK_INT >= 11 ) {
    						fullname = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
    					} else {
    						Uri myContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Long.valueOf(key).longValue());
    						fullname = getDisplayName(myContactUri);
    					}
    					// The upsert records raw id, aggregate id and name in the app's provider,
    					// and the list is flushed at 400.
    					upsertOperations.add(SixDegreezApplication.buildContactUpsert(item1.key, contactId, fullname, context2));
    					if ( upsertOperations.size() >= 400 ) {
    						resolver.applyBatch("co.selbera.sixdegrees.contentprovider", upsertOperations);
    						upsertOperations.clear();
    					}
    					ContactKeys.put(item1.key,contactId);

    					store.addItem(item1);
    					// Rows not in the upvoted list get an updown row with value 1.
    					if(upvotedContacts.contains(key) == false){
    						insertlivebookops.add(buildInsertMappingOperation(key, 1));
    						if ( insertlivebookops.size() >= 400 ) {
    							resolver.applyBatch("co.selbera.sixdegrees.contentprovider", insertlivebookops);
            					insertlivebookops.clear();
            				}
    					}
    				} else if (typeCode == 1 ) { // existing contact with a new raw contact added to it
    					// A changed row that already has a source id keeps that id in the
    					// display-name slot with type code 1, which reset uses to clear its DIRTY
    					// flag.
    					VCard item1 = new VCard();
    					item1.key = key;
    					item1.setTypeCode(1);
    					item1.setDisplayName(sourceInfo);
    					item1.setType('U');
    					
    					String fullname = "";
    					if ( Build.VERSION.SDK_INT >= 11 ) {
    						fullname = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
    					} else {
    						Uri myContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Long.valueOf(key).longValue());
    						fullname = getDisplayName(myContactUri);
    					}
    					upsertOperations.add(SixDegreezApplication.buildContactUpsert(item1.key, contactId, fullname, context2));
    					if ( upsertOperations.size() >= 400 ) {
    						resolver.applyBatch("co.selbera.sixdegrees.contentprovider", upsertOperations);
    						upsertOperations.clear();
    					}
    					ContactKeys.put(item1.key, contactId);
    					
    					store.addItem(item1);
    					if(upvotedContacts.contains(key) == false){
    						insertlivebookops.add(buildInsertMappingOperation(key, 1));
    						if ( insertlivebookops.size() > 400 ) {
    							resolver.applyBatch("co.selbera.sixdegrees.contentprovider", insertlivebookops);
            					insertlivebookops.clear();
            				}
    					}
    				} else {	// updating an existing contact
						// Unchanged rows reuse the item built from the cursor, with their flags
						// and source id. Reset neither deletes them, clears them, nor looks up ids
						// for them, because their display name is set and both codes are 0.
						item.setFlagCode(flagCode);
						item.setTypeCode(typeCode);
						item.setDisplayName(sourceInfo);
						item.setType(' ');
						store.addItem(item);
    				}
            	} while (rawContacts.moveToNext());
    			// The cursor is closed and nulled here, so the finally block closes it only when
    			// an exception struck in the middle of the loop.
    			if(rawContacts != null)
                {
                    rawContacts.close();
                    rawContacts = null;
                }
    		}
    		else
    		{
    			noOfRawContacts = 0;
    		}
    		
    		// All deleted ids go out first in a single broadcast.
    		if ( deletedContacts.size() > 0) {
				AppSettings.broadcastDeleteContact(TextUtils.join(",", deletedContacts), context2);
			}
        	// Remaining operations are applied in this order: upserts, mapping deletes, updown
        	// inserts, updown deletes. Each is its own batch, and a failure skips the rest.
        	if(upsertOperations.size() > 0) {
    			resolver.applyBatch("co.selbera.sixdegrees.contentprovider", upsertOperations);
    		}
        	if(deleteDataOps.size() > 0) {
				resolver.applyBatch("co.selbera.sixdegrees.contentprovider", deleteDataOps);
			}
        	if(insertlivebookops.size() > 0) {
        		resolver.applyBatch("co.selbera.sixdegrees.contentprovider", insertlivebookops);
            }
        	if(deletelivebookops.size() > 0) {
        		resolver.applyBatch("co.selbera.sixdegrees.contentprovider", deletelivebookops);
            }
        	// With 100 or more deletions, chunked broadcasts of at most 100 ids follow the single
        	// full-list broadcast above; for example, 230 ids give one broadcast of 230 and then
        	// three of 100, 100 and 30.
        	if ( deletedContacts.size() >= 100  ) {
    			int totalSize = deletedContacts.size();
    			for ( int i = 0; i < totalSize; i+=100 )
    			{
    				AppSettings.broadcastDeleteContact(TextUtils.join(",", new ArrayList<String>(deletedContacts.subList(i, Math.min(totalSize,i+100)))), context2);
    			}
    		}
        	if ( ContactKeys.size() > 0 ) {
        		if ( ContactKeys.size() >= 100  ) {
        			// keySet and values of an unmodified HashMap iterate in the same order, so the
        			// i-th chunk of raw ids lines up with the i-th chunk of contact ids.
        			ArrayList<String> keys = new ArrayList<String>(ContactKeys.keySet());
        			ArrayList<String> values = new ArrayList<String>(ContactKeys.values());
        			int totalSize = ContactKeys.size();
        			for ( int i = 0; i < totalSize; i+=100 )
        			{
        				AppSettings.broadcastUpdateContact(TextUtils.join(",", new ArrayList<String>(keys.subList(i, Math.min(totalSize,i+100)))), TextUtils.join(",", new ArrayList<String>(values.subList(i, Math.min(totalSize,i+100)))), context2);
        			}
        		}
        		else
        			AppSettings.broadcastUpdateContact(TextUtils.join(",", new ArrayList<String>(ContactKeys.keySet())), TextUtils.join(",", new ArrayList<String>(ContactKeys.values())), context2);
        	}
        }
    	catch(RemoteException e)
    	{
    		e.printStackTrace();
    	}
        catch (OperationApplicationException e2) 
        {
        	e2.printStackTrace();
        }
		finally
        {
			if (rawContacts != null)
				rawContacts.close();
        }
    	// The count covers every raw contact read, whatever its branch, and stays 0 when the
    	// cursor was empty or null.
    	Log.i("6degrees", "Total Contacts:"+noOfRawContacts);
    }
    
    /**
     * Fills a VCard from the data rows of one raw contact, whose id must be in myContact.key, then
     * replaces its stored bytes with its own vCard serialization. Phones, emails and events are
     * deduplicated by value and keep parallel type lists in sync-flag form. Name, note and
     * organization rows overwrite earlier ones, and addresses are kept in home, work and other
     * slots.
     */
    public static void loadContactDetails(VCard myContact)
    {
    	// The key must parse as a long raw id. The entity directory under it yields one row per
    	// data item of that raw contact.
    	Uri rawContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Long.valueOf(myContact.key));
        Uri entityUri = Uri.withAppendedPath(rawContactUri, ContactsContract.RawContacts.Data.CONTENT_DIRECTORY);
        Cursor c = null;
        if(context2 != null)
        	c = context2.getContentResolver().query(entityUri, null, null, null, null);
        else
        	c = SixDegreezApplication.getAppContext().getContentResolver().query(entityUri, null, null, null, null);
        if(c != null){
			if (c.moveToFirst())
	    	{
	    		String fullname = null;
	    		do {
	    			String rawContactDataMimeType = c.getString(
	    				      c.getColumnIndex(ContactsContract.Data.MIMETYPE));
	    			// The full name is read only once, from the first row.
	    			if ( fullname == null) {
	    				if(BaseContacts.isHoneycombOrLater())
		    				fullname = c.getString(c.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
		    			else{
		    				fullname = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		    			}
	    				myContact.setFullName(fullname);
	    			}
	    					    				    				    			
	    			if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){    				
    					int phoneNumberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
    					int phoneTypeIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
    					int labelIndex  = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);    					
    					String phoneNumber = c.getString(phoneNumberIndex);
    					int phoneType = c.getInt(phoneTypeIndex);
    					c.getString(labelIndex);
    					
    					// stripSeparators keeps digits and dial characters, so "555 010-2000"
    					// becomes "5550102000" and differently formatted copies of a number count
    					// as duplicates.
    					phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
				         				    					
    					// The number and its type flag are appended together, which keeps
    					// getPhones and getPhoneTypes index-aligned as writeContact expects.
    					if(!myContact.getPhones().contains(phoneNumber))
    					{
    						myContact.getPhones().add(phoneNumber);
    						
    						// Sync type flags: car 2, fax 4, home 8, cell 16, pager 64, main 128, work 512, isdn 1024
    						int pType = 0;
    						// At most one branch can match a single type, so the result is one
    						// listed value. For example, TYPE_WORK_MOBILE gives 528, work 512 plus
    						// cell 16, which writeContact decodes back to TYPE_WORK_MOBILE. Types
    						// not listed leave 0, which writeContact turns into TYPE_OTHER.
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
    							pType = 128;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
    							pType += 8;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
    							pType += 512;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
    							pType += 16;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)
    							pType += 528;
    						// 516 is work 512 plus fax 4, and 12 below is home 8 plus fax 4;
    						// writeContact tests those pairs before the single flags.
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
    							pType += 516;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
    							pType += 12;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_PAGER)
    							pType += 64;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_CAR)
    							pType += 2;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)
    							pType += 1024;
    						// 576 is work 512 plus pager 64, and writeContact decodes it to
    						// TYPE_WORK_PAGER.
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER)
    							pType += 576;

    						myContact.getPhoneTypes().add(String.valueOf(pType));
    					}
	    			}
	    			// XTag
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
	    					String xTagImValue = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
	    					int serviceTYPE = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
	    					
	    					// Deduplication is against all x-values, so a handle equal to any
	    					// earlier tagged value is skipped whatever its protocol.
	    					if(!myContact.getXValues().contains(xTagImValue))
			            	{
	    						String xTagimKey ="";
			            		// For protocols outside this list, the key stays empty but the
			            		// value is still stored; writeContact and buildContactOperations
			            		// add no IM row for such a key.
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER)
				            		xTagimKey = "X-JABBER";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM)
			            			xTagimKey = "X-AIM";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK)
			            			xTagimKey = "X-GOOGLE-TALK";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ)
			            			xTagimKey = "X-ICQ";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN)
			            			xTagimKey = "X-MSN";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO)
			            			xTagimKey = "X-YAHOO";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE)
			            			xTagimKey = "X-SKYPE";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ)
			            			xTagimKey = "X-QQ";
			            		
			            		myContact.getXKeys().add(xTagimKey);
				            	myContact.getXValues().add(xTagImValue);
			            	}
			        }
	    			else if (rawContactDataMimeType.equals("vnd.android.cursor.item/vnd.com.whatsapp.profile")){
						// The messaging-profile row's DATA1 is kept under its own X- key and
						// deduplicated against all x-values.
						String data1 = c.getString(c.getColumnIndex(ContactsContract.Data.DATA1));
	     	                               
	     	                   if(!myContact.getXValues().contains(data1)) {
	     	                	   myContact.getXKeys().add("X-WHATSAPP");
	     	                	   myContact.getXValues().add(data1);
	     	                   }       
	                      }
	    			// Name
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {	    					
	    				// Each structured-name row overwrites all five parts, so the last such row
	    				// wins, and null columns set null parts.
	    				myContact.setGivenName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)));
	    				myContact.setFamilyName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)));
	    				myContact.setMiddleName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)));
	    				myContact.setPrefix(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX)));
	    				myContact.setSuffix(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX)));
	    			}
	    			// Note
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)){
	    				myContact.setNote(
	    						c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)));
	    			}
	    			// EMAIL
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
	    			{
	    				// Emails are deduplicated by exact string. Home maps to 8, work to 512 and
	    				// anything else to 0, which writeContact stores as TYPE_OTHER.
	    				String email = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
	 	        			int emailType = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
	 	        			c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
	 	        			
	 	        			if(!myContact.getEmails().contains(email))
		 	        		{
	 	        				myContact.getEmails().add(email);
	 	        				
	 	        				// Sync type flags: home 8, work 512
	 	        				int eType = 0;
		 	        			if(emailType == ContactsContract.CommonDataKinds.Email.TYPE_HOME)
		 	        				eType = 8;
		 	        			if(emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK)
		 	        				eType += 512;
		 	        			
		 	        			myContact.getEmailTypes().add(String.valueOf(eType));
	 	        			}
	 	        		}
	    			// Event
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))
	    			{
	    				// Events are deduplicated by start date. Birthday, anniversary and other
	    				// map to 2048, 4096 and 32, and any other type maps to 0, which
	    				// writeContact turns into a birthday.
	    				String event = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
	    				int eventType = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
	    				
	    				if(!myContact.getEventDates().contains(event))
	 	        		{
	    					myContact.getEventDates().add(event);
		 	        		
	    					// Sync type flags: birthday 2048, anniversary 4096, other 32
		 	        		int eType = 0;
			 	        	if(eventType == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
			 	        		eType = 2048;
			 	        	if(eventType == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY)
			 	        		eType += 4096;
			 	        	if(eventType == ContactsContract.CommonDataKinds.Event.TYPE_OTHER)
			 	        		eType += 32;
		 	        		
		 	        		myContact.getEventTypes().add(String.valueOf(eType));
	 	        		}
	    			}
	    			// Organization
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE))
	    			{
	    				// Company and title come from the last organization row.
	    				String company = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
	    				String title = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));	    				
	    				
	    				myContact.setOrganization(company);
	    				myContact.setTitle(title);	    				
	    			}
	    			// Postal-Addresses
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
	    			{
	    				String pobox = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
	    				String street = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
	    				String city = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
	    				String region = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
	    				String postCode = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
	    				String country = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
	    				int addressType = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));				    					 
	    				
	    				// The six postal parts are joined as
	    				// pobox;street;city;region;postcode;country, with nulls left empty, which
	    				// is the layout writeContact splits. For example, street "1 Main", city
	    				// "Springfield", postcode "12345" and country "US" give ";1
	    				// Main;Springfield;;12345;US". A null country appends ";" instead, which
	    				// leaves a trailing empty field.
	    				String addr = "";
	    				if(pobox != null)
	    					addr += pobox + ";";
	    				else
	    					addr += ";";	    					  
	    				if(street != null)
	    					addr += street + ";";
	    				else
	    					addr += ";";
	    				if(city != null)
	    					addr += city + ";";
	    				else
	    					addr += ";";
	    				if(region != null)
	    					addr += region + ";";
	    				else
	    					addr += ";";
	    				if(postCode != null)
	    					addr += postCode + ";";
	    				else
	    					addr += ";";
	    				if(country != null)
	    					addr += country;
	    				else
	    					addr += ";";
	    				
	    				// 1, 2 and 3 are the provider's TYPE_HOME, TYPE_WORK and TYPE_OTHER. A
	    				// later address of the same type replaces an earlier one, and custom-typed
	    				// addresses are dropped.
	    				if(addressType == 1)
	    					myContact.setHomeAddress(addr);
	    				else if(addressType == 2)
	    					myContact.setWorkAddress(addr);
	    				else if(addressType == 3)
	    					myContact.setOtherAddress(addr);	    					
	    			}	    					    											    			
	    		} while (c.moveToNext());
	    	}
	    	
	    	c.close();
        }
    	
    	// The stored bytes are regenerated from the filled fields, so later readers of getData see
    	// the loaded values.
    	myContact.setData(myContact.toVCard().getBytes());
    }
    
    /**
     * Fills a VCard the way loadContactDetails does, but from the data rows of a whole aggregate
     * contact, so myContact.key must be a contact id, not a raw id. It also adds a tagged id
     * looked up for this key and a PNG photo encoded with Base642. Unlike loadContactDetails, it
     * does not strip separators from phone numbers.
     */
    public static void loadContactExtras(VCard myContact)
    {
        Cursor c = null;
        
        String facebookId = SixDegreezApplication.getFacebookIdByLuid(myContact.key);
        // The looked-up id is added only when it is non-blank, and before the data rows, so equal
        // values met later are skipped by the x-value dedupe.
        if(!BaseContacts.isBlank(facebookId)){
	        myContact.getXKeys().add("X-FACEBOOK");
	        myContact.getXValues().add(facebookId);
        }
                
        // The key is matched against CONTACT_ID, so rows from every raw contact in the aggregate
        // are read.
        String[] whereParameters = new String[]{myContact.key};
        if(context2 != null)
        	c = context2.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ?" , whereParameters, null);
        else
        	c = SixDegreezApplication.getAppContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ?" , whereParameters, null);
        String fullname = null;
        boolean isPhotoSaved = false;
        if(c != null){
			if (c.moveToFirst())
	    	{
	    		do {
	    			String rawContactDataMimeType = c.getString(
	    				      c.getColumnIndex(ContactsContract.Data.MIMETYPE));
	    			if ( fullname == null) {
	    				if(BaseContacts.isHoneycombOrLater())
		    				fullname = c.getString(c.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
		    			else{
		    				fullname = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		    			}
	    				myContact.setFullName(fullname);
	    			}
	    			
	    			// A photo is tried on each row until one succeeds. On SDK 11 and later the
	    			// Data row's contact columns supply the photo URI; below that the row _ID
	    			// string is used.
	    			if(!isPhotoSaved)
					{	
						String photoUriString = null;
	    				if(BaseContacts.isHoneycombOrLater())
	    					photoUriString = c.getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
	    				else						    				
	    					photoUriString = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
	    	        		if(photoUriString != null){
	    	        			Uri contactUri = Uri.parse(photoUriString);
	    	        			
						        		try
						         	   {
						         		   // The stream is opened through the application context,
						         		   // not context2.
						         		   InputStream stream = SixDegreezApplication.getAppContext().getContentResolver().openInputStream(contactUri);
						         		   
						         		   if(stream != null)
						         		   {
						         			   Bitmap bitmap = BitmapFactory.decodeStream(stream);
						         			   if(bitmap != null)
								                {
								                	ByteArrayOutputStream bos = new ByteArrayOutputStream();
								                	// PNG compression is lossless and ignores the
								                	// quality argument; the resulting bytes are
								                	// Base642-encoded for setPhoto.
								                	bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
								                	byte[] b = bos.toByteArray();
								                	if (b != null && b.length > 0) {
								                		String photo64 = Base642.encodeToString(b, false);
								                		if (!BaseContacts.isBlank(photo64))
								                		{
								                			myContact.setPhoto(photo64);
								                			isPhotoSaved = true;
								                		}
								                	}
								                }
								        	    stream.close();
						         		   }
						         	   }
						         	   catch (FileNotFoundException e) {
						         		   // A missing photo file is logged, and the next row
						         		   // tries again.
						         		   Logger.error(e.getMessage());
						         	   } catch (IOException e) {
									    	e.printStackTrace();
									   }
	    	        			}
    	        	}
	    					    				    				    			
	    			if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){    				
    					int phoneNumberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
    					int phoneTypeIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
    					int labelIndex  = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);    					
    					String phoneNumber = c.getString(phoneNumberIndex);
    					int phoneType = c.getInt(phoneTypeIndex);
    					c.getString(labelIndex);
				         				    					
    					// Unlike loadContactDetails, numbers are compared and stored exactly as
    					// read, with separators intact.
    					if(!myContact.getPhones().contains(phoneNumber))
    					{
    						myContact.getPhones().add(phoneNumber);
    						
    						// Sync type flags: car 2, fax 4, home 8, cell 16, pager 64, main 128, work 512, isdn 1024
    						int pType = 0;
    						// The flag values are the same as in loadContactDetails; for example,
    						// TYPE_WORK_PAGER gives 576, work 512 plus pager 64.
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
    							pType = 128;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
    							pType += 8;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
    							pType += 512;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
    							pType += 16;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)
    							pType += 528;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
    							pType += 516;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
    							pType += 12;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_PAGER)
    							pType += 64;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_CAR)
    							pType += 2;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_ISDN)
    							pType += 1024;
    						if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER)
    							pType += 576;

    						myContact.getPhoneTypes().add(String.valueOf(pType));
    					}
	    			}
	    			// XTag
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
	    					String xTagImValue = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
	    					int serviceTYPE = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
	    					
	    					// Deduplication here also counts the tagged id added before the loop.
	    					if(!myContact.getXValues().contains(xTagImValue))
			            	{
	    						String xTagimKey ="";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER)
				            		xTagimKey = "X-JABBER";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM)
			            			xTagimKey = "X-AIM";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK)
			            			xTagimKey = "X-GOOGLE-TALK";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ)
			            			xTagimKey = "X-ICQ";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN)
			            			xTagimKey = "X-MSN";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO)
			            			xTagimKey = "X-YAHOO";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE)
			            			xTagimKey = "X-SKYPE";
			            		if(serviceTYPE == ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ)
			            			xTagimKey = "X-QQ";
			            		
			            		myContact.getXKeys().add(xTagimKey);
				            	myContact.getXValues().add(xTagImValue);
			            	}
			        }
	    			else if (rawContactDataMimeType.equals("vnd.android.cursor.item/vnd.com.whatsapp.profile")){
						String data1 = c.getString(c.getColumnIndex(ContactsContract.Data.DATA1));
	     	                               
	     	                   if(!myContact.getXValues().contains(data1)) {
	     	                	   myContact.getXKeys().add("X-WHATSAPP");
	     	                	   myContact.getXValues().add(data1);
	     	                   }       
	                      }
	    			// Name
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {	    					
	    				myContact.setGivenName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)));
	    				myContact.setFamilyName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)));
	    				myContact.setMiddleName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)));
	    				myContact.setPrefix(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX)));
	    				myContact.setSuffix(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX)));
	    			}
	    			// Note
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)){
	    				myContact.setNote(
	    						c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)));
	    			}
	    			// EMAIL
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
	    			{
	    				String email = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
	 	        			int emailType = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
	 	        			c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
	 	        			
	 	        			if(!myContact.getEmails().contains(email))
		 	        		{
	 	        				myContact.getEmails().add(email);
	 	        				
	 	        				// Sync type flags: home 8, work 512
	 	        				int eType = 0;
		 	        			if(emailType == ContactsContract.CommonDataKinds.Email.TYPE_HOME)
		 	        				eType = 8;
		 	        			if(emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK)
		 	        				eType += 512;
		 	        			
		 	        			myContact.getEmailTypes().add(String.valueOf(eType));
	 	        			}
	 	        		}
	    			// Event
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))
	    			{
	    				String event = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
	    				int eventType = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
	    				
	    				if(!myContact.getEventDates().contains(event))
	 	        		{
	    					myContact.getEventDates().add(event);
		 	        		
	    					// Sync type flags: birthday 2048, anniversary 4096, other 32
		 	        		int eType = 0;
			 	        	if(eventType == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
			 	        		eType = 2048;
			 	        	if(eventType == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY)
			 	        		eType += 4096;
			 	        	if(eventType == ContactsContract.CommonDataKinds.Event.TYPE_OTHER)
			 	        		eType += 32;
		 	        		
		 	        		myContact.getEventTypes().add(String.valueOf(eType));
	 	        		}
	    			}
	    			// Organization
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE))
	    			{
	    				String company = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
	    				String title = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));	    				
	    				
	    				myContact.setOrganization(company);
	    				myContact.setTitle(title);	    				
	    			}
	    			// Postal-Addresses
	    			else if (rawContactDataMimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
	    			{
	    				String pobox = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
	    				String street = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
	    				String city = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
	    				String region = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
	    				String postCode = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
	    				String country = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
	    				int addressType = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));				    					 
	    				
	    				String addr = "";
	    				if(pobox != null)
	    					addr += pobox + ";";
	    				else
	    					addr += ";";	    					  
	    				if(street != null)
	    					addr += street + ";";
	    				else
	    					addr += ";";
	    				if(city != null)
	    					addr += city + ";";
	    				else
	    					addr += ";";
	    				if(region != null)
	    					addr += region + ";";
	    				else
	    					addr += ";";
	    				if(postCode != null)
	    					addr += postCode + ";";
	    				else
	    					addr += ";";
	    				if(country != null)
	    					addr += country;
	    				else
	    					addr += ";";
	    				
	    				if(addressType == 1)
	    					myContact.setHomeAddress(addr);
	    				else if(addressType == 2)
	    					myContact.setWorkAddress(addr);
	    				else if(addressType == 3)
	    					myContact.setOtherAddress(addr);	    					
	    			}	    					    											    			
	    		} while (c.moveToNext());
	    	}
	    	
	    	c.close();
        }
    	
    	myContact.setData(myContact.toVCard().getBytes());
    }
    
    /**
     * Deletes every row of LivebookProvider.CONTENT_URI whose luid column equals the given raw id.
     */
    private static ContentProviderOperation buildDeleteMappingOperation(String luid) {
        return ContentProviderOperation.newDelete(LivebookProvider.CONTENT_URI)
                .withSelection("luid = ?", new String[]{luid})
                .withYieldAllowed(true).build();
    }

    /**
     * Inserts a row into the updown table holding the luid and the given value. prepare passes 1
     * for device-created rows not in the upvoted list, while buildItemMap and countPending pass 0.
     */
    private static ContentProviderOperation buildInsertMappingOperation(String luid, int UpDown) {
        ContentValues cv = new ContentValues();

        cv.put("luid", luid);
        cv.put("updown", Integer.valueOf(UpDown));

        return ContentProviderOperation.newInsert(LivebookProvider.UPDOWN_URI)
                .withValues(cv)
                .withYieldAllowed(true).build();
    }

    /**
     * Deletes the updown rows for a luid; prepare and applyItems pair it with the mapping delete.
     */
    private static ContentProviderOperation buildDeleteUpdownOperation(String luid) {
        return ContentProviderOperation.newDelete(LivebookProvider.UPDOWN_URI)
                .withSelection("luid = ?", new String[]{luid})
                .withYieldAllowed(true).build();
    }

    /**
     * Builds a new raw contact under the app's account that copies the data rows of every raw
     * contact in one aggregate contact. It appends those operations to mainOps and one aggregation
     * exception to aggregationOps. Data rows back-reference the position the raw insert will take
     * in mainOps, so both lists must be applied in one batch with aggregationOps after mainOps, as
     * importDeviceContacts does. Nothing is appended unless at least one name field ends up
     * non-blank.
     */
    private static void addContactOperations(String contactId,
                                            ArrayList<ContentProviderOperation> mainOps, ArrayList<ContentProviderOperation> aggregationOps, String accountName, ContentResolver myResolver) 
    {
        ArrayList<ContentProviderOperation> myOps = new ArrayList<ContentProviderOperation>();
        String givenName = "";
        String familyName = "";
        String middleName = "";
        String prefix = "";
        String suffix = "";
        String fullName = "";
        boolean isAnyDataNotNull = false;
        
        // avoid duplicates
        ArrayList<String> myPhoneNos = new ArrayList<String>();
        ArrayList<String> myEmailIDs = new ArrayList<String>();
        ArrayList<String> addressAdded = new ArrayList<String>();
        ArrayList<Integer> imAdded = new ArrayList<Integer>();
        ArrayList<Integer> eventAdded = new ArrayList<Integer>();
        ArrayList<String> rawContactIds = new ArrayList<String>();
        
        String[] whereParameters = new String[]{contactId};
        // mainOps.size() at this point is the index the raw insert gets once myOps is appended.
        // For example, with 120 operations already queued, the insert sits at 120, and every data
        // row and the aggregation exception reference 120.
        int backRefIndex = mainOps.size();
        // Rows from all raw contacts in the aggregate arrive in one cursor, so the per-kind dedupe
        // below works across raw contacts.
        Cursor rawContacts2 = myResolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ?", whereParameters, null);
        try{
        	if (rawContacts2 != null)
        	{
        		if (rawContacts2.moveToFirst())
        		{
		        	// The raw insert is added only when the cursor has rows. With no rows, no name
		        	// field gets set, so the final check appends nothing and no back reference is
		        	// left dangling.
		        	myOps.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
		                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, "get6degrees.com")
		                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
		                    .withYieldAllowed(true)
		                    .build());
		        	// The photo URI is read from the first row only: on SDK 11 and later it is the
		        	// aggregate's PHOTO_URI column, below that the row _ID.
		        	String photoUri = rawContacts2.getString(rawContacts2.getColumnIndex((BaseContacts.isHoneycombOrLater()) ? ContactsContract.Contacts.PHOTO_URI : ContactsContract.Data._ID)); 
	    			
	    			if(photoUri != null){
	        			Uri contactUri = Uri.parse(photoUri);
				        		try {
				        			InputStream photoDataStream = SixDegreezApplication.getAppContext().getContentResolver().openInputStream(contactUri);
				        			byte[] photo = null;
				        			if(photoDataStream != null)
					                {			                
					                	// readStream returns null on an I/O error, and then no
					                	// photo row is added.
					                	photo = readStream(photoDataStream);			                	
					                }
				        			
				        			if(photo != null && photo.length > 0 ){
					                	myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, backRefIndex).withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photo).build());
					                }
								} catch (FileNotFoundException e) {
									Logger.error(e.getMessage());
								}
	        			}
	    			
	    			// These remember only the last value added, so they suppress consecutive
	    			// repeats only; for example, notes A, A, B, A add three rows: A, B, A.
	    			String prevdept = "", prevorg = "", prevnote = "", prevwhatsapp = "";
	        		
	        		do {
		           		// Distinct raw ids are kept in cursor order, and the first becomes the
		           		// partner in the aggregation exception.
		           		String rawId = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
		           		if(!BaseContacts.isBlank(rawId) && !rawContactIds.contains(rawId))
						{
		           			rawContactIds.add(rawId);
						}
		           		
		           		String mimetype = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.Data.MIMETYPE));
		           		if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
						{
		           			int phoneNumberIndex = rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		           			int phoneTypeIndex = rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
		           			int labelIndex = rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
		           			String phoneNo = rawContacts2.getString(phoneNumberIndex);
							int phoneType = rawContacts2.getInt(phoneTypeIndex);
							rawContacts2.getString(labelIndex);
	    					phoneNo = PhoneNumberUtils.stripSeparators(phoneNo);
	    					
	    					// Numbers are stripped of separators first, so "555 010-2000" and
	    					// "555-010-2000" yield one row.
	    					if(!BaseContacts.isBlank(phoneNo) && !myPhoneNos.contains(phoneNo))
							 {
    							myPhoneNos.add(phoneNo);
    							myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, backRefIndex)
    									.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Integer.valueOf(phoneType))
    									.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNo)
    									.build());
    					    }    					
						}
		           		else if(mimetype.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE))
		           		{
		           			String xTagImValue = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));		    	    			
		           			int serviceTYPE = rawContacts2.getInt(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
		           			
		           			// Only the first handle per protocol is copied; a second handle with
		           			// the same protocol is dropped, and protocol -1 is ignored.
		           			if(serviceTYPE != -1 && !BaseContacts.isBlank(xTagImValue) && !imAdded.contains(serviceTYPE))
		           			{
		           				imAdded.add(Integer.valueOf(serviceTYPE));
		           				myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, backRefIndex)
		           						.withValue(ContactsContract.CommonDataKinds.Im.DATA, xTagImValue)
		           						.withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, Integer.valueOf(serviceTYPE))
		           						.build());
		           			}
		           		}
    	    			else if(mimetype.equals("vnd.android.cursor.item/vnd.com.whatsapp.profile")){
    	    	    		String data1 = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.Data.DATA1));
    	    	    		// Compared, ignoring case, only with the previously copied value.
    	    	    		if(!BaseContacts.isBlank(data1) && !prevwhatsapp.equalsIgnoreCase(data1))
    	    	    		{
    	    	    			myOps.add(buildDataOperation("", "vnd.android.cursor.item/vnd.com.whatsapp.profile", backRefIndex)
    	    	    					.withValue(ContactsContract.Data.DATA1, data1)
    	    	    					.build());
    	    	    			prevwhatsapp = data1;
    	    	    		}
    	    	    	}
		           		else if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE))
		        		{
		        			// Name; a given name of "2" is skipped
		           			String candidate = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
		           			// Each accepted name row overwrites every name field, so the last
		           			// accepted row in the cursor wins.
		           			if(BaseContacts.isBlank(candidate) || !candidate.equalsIgnoreCase("2"))
	           				{
		           				givenName = candidate;
		           				familyName = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
		           				middleName = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
		           				prefix = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
		           				suffix = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
		           				if(BaseContacts.isHoneycombOrLater())
		           					fullName = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
		           				else
		           					fullName = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	           				}
		        		}
		           		else if (mimetype.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) 
	        			{	// Note
		           			String note = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
		           			if(!BaseContacts.isBlank(note) && !prevnote.equalsIgnoreCase(note))
		           			{
		           				myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, backRefIndex)
		           						.withValue(ContactsContract.CommonDataKinds.Note.NOTE, note)
		           						.build());
		           				prevnote = note;
		           			}
	           			}
    	    			else if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
    	    			{	// EMAIL
    	    				String email = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
    	    				int emailType = rawContacts2.getInt(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
    	 	        			
    	 	        			// Emails are deduplicated by exact string across all raw contacts.
    	 	        			if(!BaseContacts.isBlank(email) && !myEmailIDs.contains(email))
    		 	    			{
    		 	    				myEmailIDs.add(email);
    		 	    				myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, backRefIndex)
    		 	    						.withValue(ContactsContract.CommonDataKinds.Email.TYPE, Integer.valueOf(emailType))
    		 	    						.withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
    		 	    						.build());
    		 	    			}
    	 	        		}
    	    			else if (mimetype.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))
    	    			{	// Event
    	    				String event = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
    	    				int eventType = rawContacts2.getInt(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
    	    				
    	    				// One event is kept per type; for example, two birthdays on different
    	    				// raw contacts give only the first.
    	    				if(eventType != -1 && !BaseContacts.isBlank(event) && !eventAdded.contains(eventType))
    	    				{
    	    					eventAdded.add(Integer.valueOf(eventType));
    	    					myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, backRefIndex)
    	    							.withValue(ContactsContract.CommonDataKinds.Event.START_DATE, event)
    	    							.withValue(ContactsContract.CommonDataKinds.Event.TYPE, Integer.valueOf(eventType))
    	    							.withValue(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, "")
    	    							.withValue(ContactsContract.CommonDataKinds.Event.LABEL, "")
    	    							.build());
    	    				}
    	    			}
    	    			else if (mimetype.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE))
    	    			{	// Organization
    	    				String company = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
    	    				String title = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));	    				
    	    				
        	    			// When both company and title are set, the row is copied only if it
        	    			// differs from the previous company and from the previous title. A
        	    			// title alone or a company alone is compared only with its own
        	    			// previous value.
        	    			if(!BaseContacts.isBlank(company) && !BaseContacts.isBlank(title))
        	    			{
        	    				if(!prevorg.equalsIgnoreCase(company) && !prevdept.equalsIgnoreCase(title))
        		        		{
        		    				myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, backRefIndex)
        		    	    			.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company)
        		    					.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, title)
        			    				.build());
        		    				prevorg = company;
        		    				prevdept = title;
        		        		}
        	    			}
        	    			else if(!BaseContacts.isBlank(title))
        	    			{
        	    				if(!prevdept.equalsIgnoreCase(title))
        		    			{
        		        			myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, backRefIndex)
        	    					.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, title)
        		    				.build());
        		        			prevdept = title;
        		    			}
        	    			}
        	    			else if(!BaseContacts.isBlank(company) && !prevorg.equalsIgnoreCase(company))
        	    			{
        		        			myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, backRefIndex)
        		    				.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company)
        		    				.build());
        		        			prevorg = company;
        	    			}
    	    			}
    	    			else if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
    	    			{	// Postal-Addresses
    	    				String pobox = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
    	    				String street = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
    	    				String city = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
    	    				String region = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
    	    				String postCode = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
    	    				String country = rawContacts2.getString(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
    	    				int addressType = rawContacts2.getInt(rawContacts2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));				    					 
    	    				
    	    				// The joined string has the same layout as in loadContactDetails and
    	    				// serves only as the dedupe key; the row itself stores the six parts
    	    				// separately.
    	    				String addr = "";
    	    				if(pobox != null)
    	    					addr += pobox + ";";
    	    				else
    	    					addr += ";";	    					  
    	    				if(street != null)
    	    					addr += street + ";";
    	    				else
    	    					addr += ";";
    	    				if(city != null)
    	    					addr += city + ";";
    	    				else
    	    					addr += ";";
    	    				if(region != null)
    	    					addr += region + ";";
    	    				else
    	    					addr += ";";
    	    				if(postCode != null)
    	    					addr += postCode + ";";
    	    				else
    	    					addr += ";";
    	    				if(country != null)
    	    					addr += country;
    	    				else
    	    					addr += ";";
    	    				
    	    				if(addr != null && !addressAdded.contains(addr))
    	    				{
    	    					addressAdded.add(addr);
    	    					myOps.add(buildDataOperation("", ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, backRefIndex)
    	    							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country)
    	    							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode)
    	    							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, region)
    	    							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city)
    	    							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
    	    							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, pobox)
    	    							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, Integer.valueOf(addressType))
    	    							.build());
    	    				}
    	    			}
	           		} while (rawContacts2.moveToNext());
        		}
        		rawContacts2.close();
        	}
        	
        	// The name row is always built and carries only the non-blank parts.
        	ContentProviderOperation.Builder builder = buildDataOperation("", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, backRefIndex);
        	if(!BaseContacts.isBlank(givenName))
        	{
        		builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName);
        		isAnyDataNotNull = true;
        	}
        	if(!BaseContacts.isBlank(familyName))
        	{
        		builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName);
        		isAnyDataNotNull = true;
        	}
        	if(!BaseContacts.isBlank(middleName))
        	{
        		builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
        		isAnyDataNotNull = true;
        	}
        	if(!BaseContacts.isBlank(suffix))
        	{
        		builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, suffix);
        		isAnyDataNotNull = true;
        	}
        	if(!BaseContacts.isBlank(prefix))
        	{
        		builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, prefix);
        		isAnyDataNotNull = true;
        	}
        	if(!BaseContacts.isBlank(fullName))
        	{
        		builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, fullName);
        		isAnyDataNotNull = true;
        	}
        	myOps.add(builder.build());
        	
        	// Only the name fields set this flag, so an aggregate whose rows hold no usable name
        	// contributes no operations at all, even if it has phones or emails.
        	if(isAnyDataNotNull)
        	{
        		// Keep the new raw contact aggregated with the first existing one
        		Iterator iterator = rawContactIds.iterator();
        		if(iterator.hasNext())
        		{
        			String firstRawId = (String) iterator.next();
        			// KEEP_TOGETHER pins the new raw contact to the first source raw contact, so
        			// the provider keeps them in one aggregate. RAW_CONTACT_ID2 is resolved from
        			// the back-referenced raw insert when the batch runs.
        			aggregationOps.add(ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
        					.withValue(ContactsContract.AggregationExceptions.TYPE, Integer.valueOf(ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER))
        					.withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, Integer.valueOf(Integer.parseInt(firstRawId)))
        					.withValueBackReference(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, backRefIndex)
        					.build());
        		}
        		// myOps is appended last, so an exception anywhere above leaves mainOps untouched.
        		mainOps.addAll(myOps);
        	}
		}
        catch(Exception e){
        	Log.getStackTraceString(e);
        	Log.i("6degrees", "Error:" + Log.getStackTraceString(e));
        	// Failures are logged and passed to writeContactPhoto with the stack trace, and the
        	// caller moves on to the next contact.
        	SixDegreezApplication.writeContactPhoto(Log.getStackTraceString(e)+":: Message" + e.getMessage(), null, context2);
        }	
    }
    
    /**
     * Copies contacts from other accounts into this app's account and merges duplicates already
     * there. It reads all non-deleted raw contacts, keeps contact ids from other accounts that are
     * not yet recorded as imported, and groups this app's raw contacts by contact id. Groups with
     * several raw contacts are merged into their first raw contact and the rest are deleted; the
     * remaining candidates are copied through addContactOperations and then recorded as imported.
     * Returns true when there was at least one candidate, and false otherwise or when the first
     * query fails.
     */
    public static Boolean importDeviceContacts(String accountName, SixDegreezApplication context)
	{
    	ContentResolver resolver = context.getContentResolver();
    	Boolean result = false;
    	
    	// Contact ids recorded as imported by earlier runs, which are not copied again.
    	ArrayList<String> LUIDs = getLivebookLuids(context);
    	HashSet<String> contacts = new HashSet<String>();
        HashMap<String, ArrayList<String>> dupRawContactsMap = new HashMap<String, ArrayList<String>>();
        
        // Only non-deleted raw contacts are read, from every account.
        Cursor rawContacts = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts._ID, ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.DELETED}, ContactsContract.RawContacts.DELETED + " = 0", null, null);
        if (rawContacts != null)
        {
	        try
	        {
	            if (rawContacts.moveToFirst() && rawContacts.getCount() > 0 )
	            {
	            	do {
	                    String contactId = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
	                    String rawId = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts._ID));
	                    String _accountType = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
	                    if(!BaseContacts.isBlank(contactId))
	                    {
	                    	// Rows from other accounts become candidates by contact id unless
	                    	// already imported, and the set keeps each id once even when the
	                    	// aggregate has several raw contacts.
	                    	if(!"get6degrees.com".equals(_accountType) && !LUIDs.contains(contactId))
	                    		contacts.add(contactId);
	                    	
	                    	// This app's raw contacts are grouped by contact id; a group of two or
	                    	// more means duplicates inside the app's account.
	                    	if("get6degrees.com".equals(_accountType)){
	                    		ArrayList<String> alreadyPresentContacts = dupRawContactsMap.get(contactId);
	                    		if (alreadyPresentContacts == null)
	                    			alreadyPresentContacts = new ArrayList<String>();
	                    		alreadyPresentContacts.add(rawId);
	                    		dupRawContactsMap.put(contactId, alreadyPresentContacts);
	                        }
	                    }
	                }while(rawContacts.moveToNext());
	            }
	        }
	        catch (Exception e)
	        {
	            Logger.error(e.getMessage());
	            rawContacts.close();
	            // A failure while reading returns false before anything is written.
	            return result;
	        }
	        finally
	        {
	        	rawContacts.close();
	        }
        }

        // Aggregates that already contain one of this app's raw contacts are not copied again.
        contacts.removeAll(dupRawContactsMap.keySet());
        
        try {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            String thisAccount = AccountUtils.currentAccountName + ":@:get6degrees.com";
            
            for (String key : dupRawContactsMap.keySet()) {
                ArrayList<String> rawContactIds = dupRawContactsMap.get(key);

                // A single raw contact needs no merging.
                if (rawContactIds.size() > 1) {
                    VCard[] myContacts = new VCard[rawContactIds.size()];

                    for (int i = 0; i < rawContactIds.size(); i++) {
                        myContacts[i] = new VCard();
                        myContacts[i].key = rawContactIds.get(i);
                        // Each duplicate is loaded by raw id, which is what loadContactDetails
                        // requires.
                        loadContactDetails(myContacts[i]);
                    }
                    
                    VCard mainContact = myContacts[0];
                    
                    for (int i = 1; i < rawContactIds.size(); i++) {
                        // Cards are folded left: the first is merged with the second, that result
                        // with the third, and so on.
                        mainContact = BaseContacts.mergeContacts(mainContact, myContacts[i]);
                    }
                    
                    // remove(0) takes the first raw id as the survivor and leaves only the
                    // duplicates in the list for deletion.
                    String mainRawid =  rawContactIds.remove(0);
                    
                    for (String dupRawId : rawContactIds) {
                        // These deletes carry no sync-adapter flag, so the provider marks the
                        // duplicates DELETED rather than removing them at once.
                        operationList.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Integer.valueOf(dupRawId).intValue())).withYieldAllowed(true).build());
                    }
                    
                    // An existing string-map entry for this contact id is repointed at the
                    // surviving raw id; no entry is added when none exists.
                    if (context.getStringMap().containsKey(key)) {
                        context.getStringMap().put(key, mainRawid);
                    }
                    
                    // The merged card takes the survivor's raw id before its operations are built.
                    mainContact.key = mainRawid;
                    
                    context.buildContactOperations(mainContact, mainRawid, operationList, 0);
                    // Flushes fall between groups, so one group's operations are never split
                    // across batches.
                    if ( operationList.size() > 400 ) {
                        resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
                        operationList.clear();
                    }
                }
            }
            if ( operationList.size() > 0 ) {
                resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
                operationList.clear();
            }
        }
        catch(RemoteException e)
        {
            Log.i("6degrees", Log.getStackTraceString(e));
        }
        catch (OperationApplicationException e2) 
        {
            Log.i("6degrees", Log.getStackTraceString(e2));
        }catch(Exception e3){
            Log.i("6degrees", Log.getStackTraceString(e3));
        }
        
        if(!contacts.isEmpty())
        {
        	try{
        		// The result becomes true as soon as candidates exist, whether or not their
        		// batches then succeed.
        		result = true; 
        		int contactsTotal = contacts.size();

            	int counter = 0;
                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                ArrayList<ContentProviderOperation> aggregationOperationList = new ArrayList<ContentProviderOperation>();
                for (String contactID : contacts) {
                    addContactOperations(contactID, operationList, aggregationOperationList, accountName, resolver);
                    counter++;
                    // A flush happens when both lists together pass 450 operations or after the
                    // last contact; for example, with 3 candidates and few rows, the single flush
                    // follows the third. Aggregation operations are appended after the main ones,
                    // so their back references index into the same batch.
                    if(operationList.size() + aggregationOperationList.size() > 450 || counter >= contactsTotal)
                    {
                    	try
                        {
                			operationList.addAll(aggregationOperationList);
                            resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
                            // A sync is requested after each successful batch, but only when the
                            // app's account held no raw contacts at all.
                            if(dupRawContactsMap.size() == 0)
                            	context.broadcastSync();
                        }
                        catch(RemoteException e)
                        {
                            Log.d("6degrees","Exception"+e.getMessage());
                        }catch(OperationApplicationException e){
                        	Log.d("6degrees","Exception"+e.getMessage());
                        }
                        // Both lists are cleared even when applyBatch failed, so a failed chunk is
                        // not retried.
                        operationList.clear();
                        aggregationOperationList.clear();
                    }
                }
                
                // Every candidate id is recorded as imported, including any whose operations were
                // dropped or failed.
                insertLuids(context, new ArrayList<String>(contacts));
                
                ArrayList<String> mergedIds = new ArrayList<String>(dupRawContactsMap.keySet());
                
                // When nothing had been imported before this run, the application is marked busy.
                if(LUIDs.size() == 0){
                	context.setBusy(true);
                }
                return result;
        	}
        	catch ( Exception ex ) {
        		Logger.error(ex.getMessage());
        		Log.i("6degrees", "Exception in Import");
        	}
        }
		return result;
	}
    
    /**
     * Returns the luid column of every row in LivebookProvider.IMPORTED_URI. A read error is
     * logged and the ids read so far are returned.
     */
    private static ArrayList<String> getLivebookLuids(Context context)
	{
    	ArrayList<String> LUIDs = new ArrayList<String>();

		Cursor livebook = null;
        livebook = context.getContentResolver().query(LivebookProvider.IMPORTED_URI, null,
        		null, null, null);

		try {
			if (livebook != null){
				if (livebook.moveToFirst()) {			
					do{
						LUIDs.add(livebook.getString(livebook.getColumnIndex("luid")));
					} while(livebook.moveToNext());
				}
			}

		} catch (Exception e) {
			Logger.error(e.getMessage());
		} finally{
	    	if (livebook != null) {
	    		livebook.close();
	    	}
	    }
		return LUIDs;
	}
    
    /**
     * Inserts one row per id, each as a separate provider call. The first failure is logged and
     * the remaining ids are not inserted.
     */
    private static void insertLuids(Context context, ArrayList<String> luids)
	{
		ContentValues v = null;
		
		try {
			for(String contactID : luids){
				v = new ContentValues();
				
				v.put("luid", contactID);
				context.getContentResolver().insert(LivebookProvider.IMPORTED_URI, v);
			}
		}catch(Exception e){
			Logger.error(e.getMessage());
		}
	}
    
    /**
     * Parses the vCard, keeps the given text as the card's bytes without re-serializing it, and
     * writes it. id is a contact id, or null for a new contact, and the return is writeContact's
     * resulting contact id or null.
     */
    public static String saveContact(String vCard, String id){
    	VCard myContact = new VCard();
        myContact.parseVCard(vCard);
        myContact.setData(vCard.getBytes());
        myContact.key = id;
        return writeContact(myContact);
    }
    
    /**
     * Builds a data-row insert on the sync-adapter data URI. With a raw id, the row names it
     * explicitly, parsed as an Integer. With a blank id, the raw id comes from the result at index
     * backRef in the same batch, which must be a raw-contact insert.
     */
    private static ContentProviderOperation.Builder buildDataInsert(String rawContactId, String mimeType, int backRef) {
        Uri uri = ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        return (!BaseContacts.isBlank(rawContactId)) ?
                ContentProviderOperation.newInsert(uri)
                        .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, Integer.valueOf(rawContactId)) :
                ContentProviderOperation.newInsert(uri)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRef)
                        .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
    
	/**
	 * Same as buildDataInsert but without the sync-adapter flag on the URI; addContactOperations
	 * uses it for rows copied from other accounts.
	 */
	private static ContentProviderOperation.Builder buildDataOperation(String rawContactId, String mimeType, int backRef) {
	    Uri uri = ContactsContract.Data.CONTENT_URI;
	    return (!BaseContacts.isBlank(rawContactId)) ?
                ContentProviderOperation.newInsert(uri)
	                    .withValue(ContactsContract.Data.MIMETYPE, mimeType)
	                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, Integer.valueOf(rawContactId)) :
                ContentProviderOperation.newInsert(uri)
	                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRef)
	                    .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
	
	/**
	 * Returns the display name from the raw contact's structured-name row; the literal mime type
	 * is StructuredName's item type. It returns an empty string when context2 is null or no such
	 * row exists, and may return null when the column is null.
	 */
	private static String getDisplayName(Uri myContactUri) {
		String displayName = "";
		Cursor cursor = null;
		if(context2 != null){
			Uri uri2 = Uri.withAppendedPath(myContactUri, ContactsContract.RawContacts.Data.CONTENT_DIRECTORY);
	        String[] projection2 = new String[] {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME};
	        cursor = context2.getContentResolver().query(uri2, projection2, "mimetype='vnd.android.cursor.item/name'", null, null);
	        if (cursor != null) {
	            displayName =  (cursor.moveToFirst()) ? cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)) : "";
	            cursor.close();
	        }
		}
        return displayName;
	}
	
    /**
     * Writes one VCard to the contacts provider and returns the aggregate contact id it ends up
     * under, or null on failure. A null key creates a new raw contact whose data rows
     * back-reference index 0. Otherwise the key is taken as a contact id: its first raw contact's
     * synced rows are deleted and new rows are inserted with that raw id. After the batch, the
     * resulting contact id is read back, the app's records and broadcasts are updated, and the
     * starred flag and a tagged id are carried over.
     */
    private static String writeContact(VCard b1){
    	
    	ContentResolver resolver = null;
    	if(context2 != null)
    		resolver = context2.getContentResolver();
    	else{
    		// Without any context there is no resolver, so null is returned before anything is
    		// written.
    		if (SixDegreezApplication.getAppContext() != null)
    			resolver = SixDegreezApplication.getAppContext().getContentResolver();
    		else
    			return null;
    	}
    	
    	String contactId = b1.key;
    	String xTagFacebookId = null;
    	boolean isStarred = false;
        try {
        	String rawContactId = "";
        	
        	ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = null;
            // A null key means a new contact. The raw insert becomes operation 0, which every data
            // insert below back-references.
            if(contactId == null )
            {
            	if ( BaseContacts.isBlank(AccountUtils.currentAccountName) ) {
            		// With no account name, the raw contact is created with null account type and
            		// name, as a local contact outside the app's account.
            		builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
            	}
            	else {
	            	builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
	                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, "get6degrees.com")
	                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, AccountUtils.currentAccountName);
            	}
                builder.withYieldAllowed(true);
                operationList.add(builder.build());
            }
            else
            {
            	// Only the first raw contact of the aggregate is rewritten, and its STARRED flag
            	// is kept for use after the write.
            	Cursor phones = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId}, null);
                if(phones != null){
                	if(phones.moveToFirst()){
                		rawContactId = phones.getString(phones.getColumnIndex(ContactsContract.RawContacts._ID));
                		isStarred = phones.getInt(phones.getColumnIndex(ContactsContract.RawContacts.STARRED)) == 1;
                	}
                	else
                		rawContactId = "";
                    phones.close();
                }
                // The delete comes first in the same batch, so the inserts below replace the old
                // synced rows instead of adding to them.
                ContentProviderOperation cpo=buildDeleteDataOperation(rawContactId);
                if(cpo!=null){
			        operationList.add(cpo);
                }
            }
            
            //Insert the contact.
            builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, 0);
            // Only non-blank name parts are written, but the name row itself is always inserted.
            if(!BaseContacts.isBlank(b1.getGivenName()))
	        	builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, b1.getGivenName());
			if(!BaseContacts.isBlank(b1.getFamilyName()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, b1.getFamilyName());
			if(!BaseContacts.isBlank(b1.getMiddleName()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, b1.getMiddleName());
			if(!BaseContacts.isBlank(b1.getSuffix()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, b1.getSuffix());
			if(!BaseContacts.isBlank(b1.getPrefix()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, b1.getPrefix());
			if(!BaseContacts.isBlank(b1.getFullName()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, b1.getFullName());
		    operationList.add(builder.build());
		    
		        // Updating Note
	        if(!BaseContacts.isBlank(b1.getNote())){
				builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, 0)
						.withValue(ContactsContract.CommonDataKinds.Note.NOTE, b1.getNote());
				operationList.add(builder.build());
			}
	        
	        //Photo
			String thumbnailString = b1.getPhoto();
	        if(!BaseContacts.isBlank(thumbnailString)){
				// The photo text is Base642-decoded into the raw bytes stored in the photo row.
				byte[] decodedString  = Base642.decode(thumbnailString);
			    operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, 0)
			    		.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, decodedString)
			    	    .build());
			}
	        
	        //Updating phones
	        Vector<String> phones = b1.getPhones();
	        Vector<String> phonetypes = b1.getPhoneTypes();
            // phones and phonetypes are parallel. Every index must have a type that parses as an
            // int, or the exception abandons the whole write.
            if(!phones.isEmpty())
            {
	            	for(int i=0; i<phones.size(); i++)
	            	{
	            		String phoneNo = phones.elementAt(i);
	            		// Pairs of flags are tested before single flags, so combined values decode
	            		// to combined types. For example, 528 gives TYPE_WORK_MOBILE, 24 (home 8
	            		// plus cell 16) gives TYPE_HOME because home is tested before cell, and 0
	            		// gives TYPE_OTHER.
	            		int phoneType = Integer.valueOf(phonetypes.elementAt(i));
	
	            		// Sync type flags: car 2, fax 4, home 8, cell 16, pager 64, mms 256, work 512, isdn 1024
	            		if((phoneType & 0x200) != 0 && (phoneType & 0x10) != 0)
	            			   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE;
	            	   else if((phoneType & 0x200) != 0 && (phoneType & 0x40) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER;
	            	   else if((phoneType & 0x200) != 0 && (phoneType & 4) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
	            	   else if((phoneType & 8) != 0 && (phoneType & 4) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
	            	   else if((phoneType & 8) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
	            	   else if((phoneType & 0x200) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
	            	   else if((phoneType & 0x40) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
	            	   else if((phoneType & 0x10) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
	            	   else if((phoneType & 2) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_CAR;
	            	   else if((phoneType & 0x400) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_ISDN;
	            	   else if((phoneType & 0x100) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MMS;
	            	   else
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
	
	            		builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, 0)
	    	    				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Integer.valueOf(phoneType))
	    	    				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNo);
	            		operationList.add(builder.build());
	            	}
        	}
            
            //updating emails
            Vector<String> emails = b1.getEmails();
    	    Vector<String> emailtypes = b1.getEmailTypes();
    	    if(!emails.isEmpty())
            {
	        	for(int i=0; i<emails.size(); i++)
	        	{
	        		String email = emails.elementAt(i);
	        		// Home is tested first, so 520 (home 8 plus work 512) becomes TYPE_HOME; 32
	        		// and 0 both end up as TYPE_OTHER.
	        		int emailType = Integer.valueOf(emailtypes.elementAt(i));
	        	   
	        	   int eType = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
	        	   if((emailType & 8) != 0)
	        	    	eType = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
	        	   else if((emailType & 0x200) != 0)
	        		   eType = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
	        	   else if((emailType & 0x20) != 0)
	        		   eType = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;

	        		builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, 0)
	    				.withValue(ContactsContract.CommonDataKinds.Email.TYPE, Integer.valueOf(eType))
	    				.withValue(ContactsContract.CommonDataKinds.Email.DATA1, email);
	            	
	        		operationList.add(builder.build());
	        	}
        	}
    	    
    	    //updating address
    	    if(!BaseContacts.isBlank(b1.getHomeAddress())){
    			// The split parts are read at indexes 0 to 5 as pobox, street, city, region,
    			// postcode and country, the order loadContactDetails writes; fewer than six parts
    			// makes the indexing throw.
    			String[] address = BaseContacts.splitByChars(b1.getHomeAddress(), ";");
		        for ( int i = 0; i< address.length; i++)
		        {
		          if (address[i] == null)
		            address[i] = "";
		        }

		        builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, 0)
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address[5])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address[4])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address[3])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address[2])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address[1])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address[0])
        				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, Integer.valueOf(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME));
		        operationList.add(builder.build());
    		}
    	    
    	    if(!BaseContacts.isBlank(b1.getWorkAddress())){
    			String[] address = BaseContacts.splitByChars(b1.getWorkAddress(), ";");

		        builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, 0)
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address[5])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address[4])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address[3])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address[2])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address[1])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address[0])
        				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, Integer.valueOf(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK));
		        operationList.add(builder.build());
    		}
    	    
    	    if(!BaseContacts.isBlank(b1.getOtherAddress())){
    			String[] address = BaseContacts.splitByChars(b1.getOtherAddress(), ";");

		        builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, 0)
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address[5])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address[4])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address[3])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address[2])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address[1])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address[0])
        				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, Integer.valueOf(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER));
		        operationList.add(builder.build());
    		}
    	    
    	    //updating organizations
    	    if(!BaseContacts.isBlank(b1.getOrganization()) && !BaseContacts.isBlank(b1.getOrganization()))
    	    {
	    	    // Whenever an organization is set, its row carries both the company and the title.
	    	    builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, 0)
		    	    		.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, b1.getOrganization())
							.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, b1.getTitle());
				operationList.add(builder.build());
    	    }else if(!BaseContacts.isBlank(b1.getTitle()))
    	    {
    	    	builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, 0)
    					.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, b1.getTitle());
				operationList.add(builder.build());
    	    }else if(!BaseContacts.isBlank(b1.getOrganization())){
    	    	builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, 0)
    					.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, b1.getTitle());
				operationList.add(builder.build());
    	    }
    	    
	        //Updating Event
    	    Vector<String> eventdates= b1.getEventDates();
    	    Vector<String> eventtypes= b1.getEventTypes();
    	    if(!eventdates.isEmpty())
            {
	        	for(int i=0; i<eventdates.size(); i++)
	        	{
	        		String event = eventdates.elementAt(i);
	        		int eventType = Integer.valueOf(eventtypes.elementAt(i));
	        		
	        		// Sync type flags: other 32, birthday 2048, anniversary 4096
	        		int eType = ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
	           	   // Birthday is the default, so 0 and unknown flags become birthdays; 4096 gives
	           	   // TYPE_ANNIVERSARY and 32 gives TYPE_OTHER.
	           	   if((eventType & 0x800) != 0)
	           		   eType = ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
	           	   else if((eventType & 0x1000) != 0)
	           		   eType = ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY;
	           	   else if ((eventType & 0x20) != 0)
	           		   eType = ContactsContract.CommonDataKinds.Event.TYPE_OTHER;
	           	   
	           	   Logger.debug(event);
	        	   
	        	   builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, 0)
	    				.withValue(ContactsContract.CommonDataKinds.Event.START_DATE, event)
	    				.withValue(ContactsContract.CommonDataKinds.Event.TYPE, Integer.valueOf(eType))
	    				.withValue(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, rawContactId)
	    				.withValue(ContactsContract.CommonDataKinds.Event.LABEL, "");
	        		operationList.add(builder.build());
	        	}
        	}
    	    
    	   //Save Tag based IMs.
	       Vector<String> xkeys = b1.getXKeys();
	        Vector<String> xvalues = b1.getXValues();
	        // x-keys and x-values are parallel. Keys are matched by substring in a fixed order, so
	        // the first listed protocol found in the key decides. The tag whose value is stored
	        // separately after the batch adds no data row, and when it appears more than once the
	        // last value is kept.
	        if(xkeys != null && !xkeys.isEmpty())
	        {
	        	xTagFacebookId = null;
	            	for(int i=0; i<xkeys.size(); i++)
	            	{
	            		String imKey = xkeys.get(i);
	            		String imValue = xvalues.get(i);
	            		int imType=-1;
	            		String mWhatsAppProfile=null;
	            		
	            		if(imKey.contains("X-JABBER")){
		                   	  	imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER;
		                  }else if(imKey.contains("X-AIM")){
		                 		imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM;
	                     }       
	                     else if(imKey.contains("X-GOOGLE-TALK")){
	                	  		imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;	                              
	                      }
	                     else if(imKey.contains("X-ICQ")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ;
	                      }
	                     else if(imKey.contains("X-MSN")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN;
	                      }
	                     else if(imKey.contains("X-YAHOO")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO;
	                      }
	                     else if(imKey.contains("X-SKYPE")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE;
	                      }
	                     else if(imKey.contains("X-QQ")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ;
	                      }
	                     else if(imKey.contains("X-WHATSAPP")){
		                  		mWhatsAppProfile = "X-WHATSAPP";
		                  		imType = -1;
		                  }
	                     else if(imKey.contains("X-FACEBOOK")){
		                  		xTagFacebookId = imValue;
		                  		mWhatsAppProfile = null;
		                  		imType = -1;
		                  }
	            		
	            		if(imType!= -1)
	        	    		{
	        	    			builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, 0)
        				            .withValue(ContactsContract.CommonDataKinds.Im.DATA1, imValue)
        				            .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, Integer.valueOf(imType));
	        	    			operationList.add(builder.build());
	        	    		}
	            		else if(!BaseContacts.isBlank(mWhatsAppProfile)){
	            			builder = buildDataInsert(rawContactId, "vnd.android.cursor.item/vnd.com.whatsapp.profile", 0)
        				            .withValue(ContactsContract.Data.DATA1, imValue);
        	    			operationList.add(builder.build());
	            		}
	            	}
        	}
	        
          try
          {
  	          // Everything built above runs as one batch on the contacts authority, and any
  	          // failure lands in the inner catch, which makes the method return null.
  	          ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
  	          
  	          if(contactId == null)
  	          {
  		          // For a new contact, results[0] is the raw-contact insert, and querying its URI
  		          // reads the CONTACT_ID the provider assigned.
  		          Cursor phones2 = resolver.query(results[0].uri, null, null, null, null);
  	        	  if(phones2 != null){
  	  	        	  if(phones2.moveToFirst())
  	  	        		  contactId = phones2.getString(phones2.getColumnIndex(ContactsContract.Data.CONTACT_ID));
  	                  phones2.close();
  	              }
  	          }
  	          else
  	          {
  	        	  // For an existing contact, results[0] is the delete, so results[1], the name
  	        	  // row, is queried for its CONTACT_ID; this index relies on the delete operation
  	        	  // having been added.
  	        	  Cursor phones2 = resolver.query(results[1].uri, null, null, null, null);
  	        	  if(phones2 != null){
  	  	        	  if(phones2.moveToFirst())
  	  	        		  contactId = phones2.getString(phones2.getColumnIndex(ContactsContract.Data.CONTACT_ID));
  	                  phones2.close();
  	              }
  	          }
	          
	          if(context2 != null)
	          {
	        	  // The result of SixDegreezApplication.saveContact and the card's original key go
	        	  // out in one update broadcast.
	        	  AppSettings.broadcastUpdateContact(SixDegreezApplication.saveContact(b1, contactId, context2), b1.key, context2);
	          }
	          else
	          {
	        	  AppSettings.broadcastUpdateContact(SixDegreezApplication.saveContact(b1, contactId, SixDegreezApplication.getAppContext()), b1.key, SixDegreezApplication.getAppContext());
	          }
	  	          
	          // When the write moved the card to a different contact id and the old raw contact
	          // was starred, every raw contact of the new contact is starred.
	          if(!BaseContacts.equalsIgnoreCaseNullSafe(b1.key, contactId) && isStarred)
	          {
	        	  ContentValues values = new ContentValues();
		          values.put(ContactsContract.RawContacts.STARRED, Integer.valueOf(1));
				  resolver.update(ContactsContract.RawContacts.CONTENT_URI, values, ContactsContract.RawContacts.CONTACT_ID+"=?", new String[]{contactId});
	          }
	  	      
	          // The card's key now holds the resolved contact id.
	          b1.key = contactId;
	          if(context2 != null){
		          if(!BaseContacts.isBlank(xTagFacebookId))
		        	  SixDegreezApplication.updateFacebookId(context2, contactId, xTagFacebookId);
	          }
	          else if(!BaseContacts.isBlank(xTagFacebookId)){
	        	  SixDegreezApplication.setFacebookId(contactId, xTagFacebookId);
	          }
          }
          catch(Exception e){
        	  Log.getStackTraceString(e);
        	  // Any failure after the operations are built makes the result null.
        	  contactId = null;
  			  SixDegreezApplication.writeContactPhoto(Log.getStackTraceString(e)+":: Message" + e.getMessage(), null, context2);
          }			
        }
        catch(Exception ex){
        	Log.getStackTraceString(ex);
        	SixDegreezApplication.writeContactPhoto(Log.getStackTraceString(ex)+":: Message" + ex.getMessage(), null, context2);
        	contactId = null;
        }
        
        return contactId;
    }
    
    /**
     * Appends to operations the provider operations that write one VCard through the sync-adapter
     * URIs. A null key inserts a new raw contact, with SOURCE_ID set from sourceInfo when that is
     * non-blank, and the data rows back-reference index num. A non-null key is taken as a raw id
     * whose synced rows are deleted and rewritten with that explicit id. Operations collect in a
     * local list and are appended only at the end, so a failure adds nothing.
     */
    private static void buildContactOperations(VCard b1, String sourceInfo, ArrayList<ContentProviderOperation> operations, int num, String accountName){
    	
        String rawContactId = b1.key;
    	ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        try {
        	// Inserting with the sync-adapter flag leaves the new raw contact not DIRTY, so
        	// prepare does not report it back as a local change.
        	Uri contactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
            ContentProviderOperation.Builder builder = null;
            
            if(rawContactId == null )
            {
                //no rawcontact, insert new one
            	if ( !BaseContacts.isBlank(sourceInfo) ) {
            		// With no account name the raw contact gets null account type and name;
            		// otherwise it joins the app's account.
            		if ( BaseContacts.isBlank(accountName) )
            			builder = ContentProviderOperation.newInsert(contactUri)
                        	.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        	.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        	.withValue(ContactsContract.RawContacts.SOURCE_ID, sourceInfo);
            		else
           	    		builder = ContentProviderOperation.newInsert(contactUri)
           	        		.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, "get6degrees.com")
           	        		.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
           	        		.withValue(ContactsContract.RawContacts.SOURCE_ID, sourceInfo);
                }
               	else {
               		if ( BaseContacts.isBlank(accountName) )
               			builder = ContentProviderOperation.newInsert(contactUri)
               				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
               				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
	               	else
	               		builder = ContentProviderOperation.newInsert(contactUri)
	               			.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, "get6degrees.com")
	               			.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName);
               	}
            	builder.withYieldAllowed(true);
                operationList.add(builder.build());
            	// A blank id makes buildDataInsert use the back reference num, which the caller
            	// sets to the position this insert takes in its list.
            	rawContactId = "";
            }
            else
            {	// Delete the existing synced data rows
            	// The raw contact's existing synced rows are deleted first and replaced by the
            	// inserts below in the same batch.
            	ContentProviderOperation cpo = buildDeleteDataOperation(rawContactId);
                if(cpo != null)
                    operationList.add(cpo);
            }
            
            //Save new record
            builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, num);
            if(!BaseContacts.isBlank(b1.getGivenName()))
	        	builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, b1.getGivenName());
			if(!BaseContacts.isBlank(b1.getFamilyName()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, b1.getFamilyName());
			if(!BaseContacts.isBlank(b1.getMiddleName()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, b1.getMiddleName());
			if(!BaseContacts.isBlank(b1.getSuffix()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, b1.getSuffix());
			if(!BaseContacts.isBlank(b1.getPrefix()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, b1.getPrefix());
			if(!BaseContacts.isBlank(b1.getFullName()))
				builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, b1.getFullName());
		    operationList.add(builder.build());
		    
		        // Updating Note
	        if(!BaseContacts.isBlank(b1.getNote())){
				builder = buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, num)
						.withValue(ContactsContract.CommonDataKinds.Note.NOTE, b1.getNote());
				operationList.add(builder.build());
			}
	        
	        //Photo
			String thumbnailString = b1.getPhoto();
	        if(!BaseContacts.isBlank(thumbnailString)){
				byte[] decodedString  = Base642.decode(thumbnailString);
			    operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, num)
			    		.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, decodedString)
			    		.build());
			}
	        
	        //Updating phones
	        Vector<String> phones = b1.getPhones();
	        Vector<String> phonetypes = b1.getPhoneTypes();
            if(!phones.isEmpty())
            {
	            	for(int i=0; i<phones.size(); i++)
	            	{
	            		String phoneNo = phones.elementAt(i);
	            		// Decoded in the same order as in writeContact; for example, 516 (work 512
	            		// plus fax 4) gives TYPE_FAX_WORK and 12 (home 8 plus fax 4) gives
	            		// TYPE_FAX_HOME.
	            		int phoneType = Integer.valueOf(phonetypes.elementAt(i));
	
	            		// Sync type flags: car 2, fax 4, home 8, cell 16, pager 64, mms 256, work 512, isdn 1024
	            		if((phoneType & 0x200) != 0 && (phoneType & 0x10) != 0)
	            			   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE;
	            	   else if((phoneType & 0x200) != 0 && (phoneType & 0x40) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER;
	            	   else if((phoneType & 0x200) != 0 && (phoneType & 4) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
	            	   else if((phoneType & 8) != 0 && (phoneType & 4) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
	            	   else if((phoneType & 8) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
	            	   else if((phoneType & 0x200) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
	            	   else if((phoneType & 0x40) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
	            	   else if((phoneType & 0x10) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
	            	   else if((phoneType & 2) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_CAR;
	            	   else if((phoneType & 0x400) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_ISDN;
	            	   else if((phoneType & 0x100) != 0)
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MMS;
	            	   else
	            		   phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
	
	            		operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, num)
	    	    				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Integer.valueOf(phoneType))
	    	    				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNo)
	    	    				.build());
	            	}
        	}
            
            //updating emails
            Vector<String> emails = b1.getEmails();
    	    Vector<String> emailtypes = b1.getEmailTypes();
    	    if(!emails.isEmpty())
            {
	        	for(int i=0; i<emails.size(); i++)
	        	{
	        		String email = emails.elementAt(i);
	        		// Same email decoding as writeContact: home first, then work, otherwise
	        		// TYPE_OTHER.
	        		int emailType = Integer.valueOf(emailtypes.elementAt(i));
	        	   
	        	   int eType = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
	        	   if((emailType & 8) != 0)
	        	    	eType = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
	        	   else if((emailType & 0x200) != 0)
	        		   eType = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
	        	   else if((emailType & 0x20) != 0)
	        		   eType = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;

	        		operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, num)
	    				.withValue(ContactsContract.CommonDataKinds.Email.TYPE, Integer.valueOf(eType))
	    				.withValue(ContactsContract.CommonDataKinds.Email.DATA1, email)
	    				.build());
	        	}
        	}
    	    
    	    //updating address
    	    if(!BaseContacts.isBlank(b1.getHomeAddress())){
    			// The six parts follow the loadContactDetails layout. Null parts become empty
    			// strings, and fewer than six parts throws, which drops this whole contact.
    			String[] address = BaseContacts.splitByChars(b1.getHomeAddress(), ";");
		        for ( int i = 0; i< address.length; i++)
		        {
		          if (address[i] == null)
		            address[i] = "";
		        }

		        operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, num)
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address[5])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address[4])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address[3])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address[2])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address[1])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address[0])
        				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, Integer.valueOf(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME))
        				.build());
    		}
    	    
    	    if(!BaseContacts.isBlank(b1.getWorkAddress())){
    			String[] address = BaseContacts.splitByChars(b1.getWorkAddress(), ";");
		        for ( int i = 0; i< address.length; i++)
		        {
		          if (address[i] == null)
		            address[i] = "";
		        }

		        operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, num)
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address[5])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address[4])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address[3])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address[2])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address[1])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address[0])
        				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, Integer.valueOf(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK))
        				.build());
    		}
    	    
    	    if(!BaseContacts.isBlank(b1.getOtherAddress())){
    			String[] address = BaseContacts.splitByChars(b1.getOtherAddress(), ";");
		        for ( int i = 0; i< address.length; i++)
		        {
		          if (address[i] == null)
		            address[i] = "";
		        }

		        operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, num)
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address[5])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address[4])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address[3])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address[2])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address[1])
	    				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address[0])
        				.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, Integer.valueOf(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER))
        				.build());
    		}
    	    
    	    //updating organizations
    	    if(!BaseContacts.isBlank(b1.getOrganization()) && !BaseContacts.isBlank(b1.getOrganization()))
    	    {
	    	    operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, num)
		    	    		.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, b1.getOrganization())
							.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, b1.getTitle())
							.build());
    	    }else if(!BaseContacts.isBlank(b1.getTitle()))
    	    {
    	    	operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, num)
    					.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, b1.getTitle())
    					.build());
    	    }else if(!BaseContacts.isBlank(b1.getOrganization())){
    	    	operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, num)
    					.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, b1.getTitle())
    					.build());
    	    }
    	    
	        //Updating Event
    	    Vector<String> eventdates= b1.getEventDates();
    	    Vector<String> eventtypes= b1.getEventTypes();
    	    if(!eventdates.isEmpty())
            {
	        	for(int i=0; i<eventdates.size(); i++)
	        	{
	        		String event = eventdates.elementAt(i);
	        		int eventType = Integer.valueOf(eventtypes.elementAt(i));
	        		
	        		// Sync type flags: other 32, birthday 2048, anniversary 4096
	        		int eType = ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
	           	   // Birthday is the default, so a flag value of 0 becomes a birthday.
	           	   if((eventType & 0x800) != 0)
	           		   eType = ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
	           	   else if((eventType & 0x1000) != 0)
	           		   eType = ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY;
	           	   else if ((eventType & 0x20) != 0)
	           		   eType = ContactsContract.CommonDataKinds.Event.TYPE_OTHER;
	           	   
	           	   Logger.debug(event);
	        	   
	        	   operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, num)
	    				.withValue(ContactsContract.CommonDataKinds.Event.START_DATE, event)
	    				.withValue(ContactsContract.CommonDataKinds.Event.TYPE, Integer.valueOf(eType))
	    				.withValue(ContactsContract.CommonDataKinds.Event.LABEL, "")
	    				.build());
	        	}
        	}
    	    
    	   //Save Tag based IMs.
	       Vector<String> xkeys = b1.getXKeys();
	        Vector<String> xvalues = b1.getXValues();
	        // Only IM protocols and the messaging-profile key produce rows. Any other key,
	        // including the one writeContact stores separately after its batch, is dropped here.
	        if(xkeys != null && !xkeys.isEmpty())
	        {
	            	for(int i=0; i<xkeys.size(); i++)
	            	{
	            		String imKey = xkeys.get(i);
	            		String imValue = xvalues.get(i);
	            		int imType=-1;
	            		String mWhatsAppProfile=null;
	            		
	            		if(imKey.contains("X-JABBER")){
		                   	  	imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER;
		                  }else if(imKey.contains("X-AIM")){
		                 		imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM;
	                     }       
	                     else if(imKey.contains("X-GOOGLE-TALK")){
	                	  		imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;	                              
	                      }
	                     else if(imKey.contains("X-ICQ")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ;
	                      }
	                     else if(imKey.contains("X-MSN")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN;
	                      }
	                     else if(imKey.contains("X-YAHOO")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO;
	                      }
	                     else if(imKey.contains("X-SKYPE")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE;
	                      }
	                     else if(imKey.contains("X-QQ")){
	                  			imType = ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ;
	                      }
	                     else if(imKey.contains("X-WHATSAPP")){
		                  		mWhatsAppProfile = "X-WHATSAPP";
		                  		imType = -1;
		                  }
	            		
	            		if(imType!= -1)
	        	    		{
	        	    			operationList.add(buildDataInsert(rawContactId, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, num)
        				            .withValue(ContactsContract.CommonDataKinds.Im.DATA1, imValue)
        				            .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, Integer.valueOf(imType))
        				            .build());
	        	    		}
	            		else if(!BaseContacts.isBlank(mWhatsAppProfile)){
	            			operationList.add(buildDataInsert(rawContactId, "vnd.android.cursor.item/vnd.com.whatsapp.profile", num)
        				            .withValue(ContactsContract.Data.DATA1, imValue)
        				            .build());
	            		}
	            	}
        	}
	        builder.withYieldAllowed(true);
	        // The contact's operations are added in one call at the end, so a failure above leaves
	        // operations unchanged and the caller sees no growth.
	        operations.addAll(operationList);
          }catch(Exception ex){
        	  Log.getStackTraceString(ex);
        	  SixDegreezApplication.writeContactPhoto(Log.getStackTraceString(ex)+":: Message" + ex.getMessage(), null, context2);
          }               
    }
    
    /**
     * Returns true when an aggregate contact with this id exists; a blank id returns false without
     * running a query.
     */
    public static boolean contactExists(Context context, String contactId) {
    	Cursor cur = null;
    	boolean exists = false;
    	try {
    		if(!BaseContacts.isBlank(contactId)){
    			cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,  null, ContactsContract.Contacts._ID + "=?", new String[]{contactId}, null);
				if ( cur != null && cur.moveToFirst() ) {
					exists = true;
				}
    		}
    	}
    	finally {
    		if (cur != null) {
    			cur.close();
    		}
    	}
    	return exists;
    }
    
    /**
     * Returns the given ids that exist as raw contacts, in cursor order. The list must be
     * non-empty, because with no ids lastIndexOf gives -1 and substring throws.
     */
    public static ArrayList<String> getRawContactIds(ArrayList<String> contactsPartList)
	{
    	Cursor rawContact = null;
    	ArrayList<String> rawContactIds = new ArrayList<String>();

    	final String[] InArguments = contactsPartList.toArray(new String[contactsPartList.size()]);
		String InString = "";
		// One placeholder is added per id; for example, three ids give "?,?,?," and the trailing
		// comma is cut off below.
		for(int i=0; i < contactsPartList.size(); i+=1){
		    InString += "?,";
		}
		InString = InString.substring(0 , InString.lastIndexOf(","));

		if(contactsPartList != null){
			try
		    {
		        // The ids are bound as selection arguments rather than written into the SQL text.
		        rawContact = SixDegreezApplication.getAppContext().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts._ID + " IN(" + InString + ") " , InArguments, null);
		        if(rawContact != null){
		        	if (rawContact.moveToFirst()) 
		        		do {
		        			rawContactIds.add(rawContact.getString(rawContact.getColumnIndex(ContactsContract.RawContacts._ID)));
		        		} while (rawContact.moveToNext());
		        	
		        	rawContact.close();
		        	rawContact = null;
		        }
		    } 
			finally
		    {
		        if (rawContact != null) 
		                rawContact.close();
		    }
		}
		return rawContactIds;
	}
    
    /**
     * Reads the stream to its end in 1024-byte chunks and closes it, stopping when read returns 0
     * or -1; for example, 2500 bytes arrive as 1024, 1024 and 452. An I/O error is logged and null
     * is returned.
     */
    public static byte[] readStream(InputStream is) {
	    ByteArrayOutputStream bo = new ByteArrayOutputStream();
	    byte[] b = new byte[1024];
	    byte[] result =  null;
	    try {
			int bytesRead = is.read(b);
			while (bytesRead > 0) {
			    bo.write(b, 0, bytesRead);
			    bytesRead = is.read(b);
			}
			result = bo.toByteArray();
			is.close();
		} catch (IOException e) {
			Logger.error(e.getMessage());
		}
	    return result;
	}
}
