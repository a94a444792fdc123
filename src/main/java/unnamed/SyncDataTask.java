/*
 * Runs the data phase of a sync as a request and reply loop over the session's mapper. execute
 * sends a first request whose source record buildResponse fills according to the response code in
 * deviceInfo. For each server reply it checks statuses, applies alerts and incoming Add, Replace
 * and Delete commands through the engine, answers them with status records, and appends the next
 * outgoing batch. The helpers addAllItems, addNewItems and addUpdatedItems turn engine items into
 * FileRecords, at most batchSize per command. Unless an exception is thrown, the loop ends when
 * the server returns null or the next request would be empty, and the engine is then reset.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * This class handles actual file transfers it decides whether to perform a client - server send, client - server slow 
 * server - client send or server - client slow these are referred to as fast, slow, refresh from client, refresh from server
 */
public final class SyncDataTask extends SyncTask2 {
	
	/**
	 * Counts of incoming items for the current execute call. newCount and updatedCount count only
	 * records without the more flag, while deletedCount adds every record of each Delete. All
	 * three are set back to zero at the start of execute.
	 */
	private  int newCount = 0;
	private  int updatedCount = 0;
	private  int deletedCount = 0;
	/**
	 * Read only at the start of execute; a cancelled state ends the task with
	 * ServerUpgradingException before anything is built or sent.
	 */
	private ConnectionCache syncState;
	/**
	 * 
	 * @param aSession session running this task
	 * @param state sync state used to determine if were canceled
	 */
	public SyncDataTask(SyncSession aSession, ConnectionCache state) {
		super(aSession);
		syncState = state;
	}
	
	/**
	 * Moves pending items from the engine into GroupHead, one FileRecord per item. It stops after
	 * batchSize items, when the engine returns null, or after adding an item that still reports
	 * isSent, so a partly sent item closes the batch. Because the loop is do-while, one item is
	 * fetched even when batchSize is zero. Example: with batchSize 3 and unsent items A, B, C, D,
	 * the command gets A, B and C; if B reports isSent, it gets only A and B.
	 */
	private static void addAllItems(GroupRecord GroupHead, SyncEngine engine, SyncContext context){
		int counter = 0;
		
		if( engine.pendingItems == null ){
			Logger.info("No more Items left  ");
		}
		SyncItem dummy;
		do {
			dummy = engine.nextPendingItem();
			if(dummy == null){
				break;
			}
			FileRecord file = new FileRecord();
			
			byte[] data = dummy.getData();
			dummy.reset(); 
			String temp2;
			
	        // warnLimit is post-incremented, so it rises by one per item and serves as the
	        // progress value against estimatedTotal.
	        Logger.progress("Sending "+ dummy.remoteId, "Items... "+engine.resendPos+"/"+engine.pendingItems.length, engine.warnLimit++, engine.estimatedTotal);
			if ("text/x-vcard".equals(dummy.contentType)) {
				// For vCard items, size becomes getTimestamp() minus the byte length of data. When
				// the two are equal, for example 500 and 500, the sent flag is cleared, so the
				// item gets no timestamp or more flag below and does not end the batch.
				dummy.size = dummy.getTimestamp() - data.length;
				if (dummy.size == 0) {
					dummy.clearSent();
				}
				Logger.progress("Uploading...", dummy.remoteId, engine.resendPos,
						engine.totalCount, data.length, data.length);
			} else {
				Logger.progress("Uploading...", dummy.remoteId, engine.resendPos, engine.totalCount, dummy.getTimestamp() -
						dummy.size, dummy.getTimestamp());
			}
			// With "b64" the data goes out base64-encoded by handler. Otherwise it is read as UTF-8,
			// falling back to the platform default charset.
			if(context.deviceInfo.encoding.equals("b64")){
				temp2 = new String( engine.handler.encode(data));
			}else{
				try
				 {
				   temp2 = new String(data, "UTF-8");
				 } catch (UnsupportedEncodingException e)
				 {
				   temp2 = new String(data);
				   Logger.warn("UTF-8 Encoding exception");
				 }
			}
			file.data = temp2;
			ProtocolAttributes target2 = new ProtocolAttributes();
			target2.value = String.valueOf(dummy.key);
			target2.key = dummy.remoteId;
			
			ItemRecord file2 = new ItemRecord();
			
			// An item that reports isSent carries its getTimestamp value and sets more on the
			// record, and the loop condition then stops the batch after it.
			if(dummy.isSent()){
				file2.timestamp = dummy.getTimestamp();
				file.more = true;
			}
			file2.contentType = dummy.contentType;
			// At item level, format carries the item's numeric status, while the command-level
			// ItemRecord built in buildResponse uses format for the encoding; execute reads both
			// meanings back the same way on incoming commands.
			file2.format = String.valueOf(dummy.getStatus());
			file.item = file2;
			
			// Add item name outgoing
			if(dummy.localId !=null){
				NameRecord nm = new NameRecord();
				nm.name = dummy.localId;
				file.name = nm;
			}
			
			file.target = target2;

			GroupHead.items.addElement(file);
			counter++;
		} while (counter < context.deviceInfo.batchSize && !dummy.isSent());		
		Logger.info("Sending " + counter + " Items Msg Size: " + engine.getBytesSent());
	}
	
	/**
	 * Builds the commands for the current sync mode and adds them to the source record so they can be sent out
	 * @param source SourceRecord the commands are added to
	 * @param engine SyncEngine used to determine how we can send stuff
	 * @param context SyncContext used for sync data
	 * @param task task handing out the command ids
	 */
	private void buildResponse(SourceRecord source, SyncEngine engine, SyncContext context, SyncTask task){
		// what kind of action do we have to build?
		switch(context.deviceInfo.getResponseCode())
		{
			// Modes 201 and 203 send pending items as a single GroupRecord batch, and nothing is
			// added when totalCount is zero. Codes other than 200 to 203 match no case and leave
			// source without commands.
			case 201:
			case 203:
				if(engine.totalCount > 0){
					GroupRecord GroupHead = new GroupRecord();
					//CmdID:
					GroupHead.id = String.valueOf(task.nextId());
					//Create the empty MetaTag
					ItemRecord item = new ItemRecord();
					item.contentType = context.deviceInfo.contentType;
					item.format = context.deviceInfo.encoding;
					GroupHead.item = item;
					SyncDataTask.addAllItems(GroupHead, engine, context);
					source.items.addElement(GroupHead);
				}
				break;	
				
			// In mode 200, adds, updates and deletes are tried in that order, each only while
			// getBytesSent is below maxMessageSize. The break after a successful add or update
			// ends the switch, so one message carries at most one of the three commands. Deletes
			// go out only when neither adds nor updates were added.
			case 200:
				// Check how many from client have data to send and send them
				// only send if we still have room in package
				if(engine.addedCount > 0 && engine.getBytesSent()<engine.context.protocolInfo.maxMessageSize){
					Add addHead = new Add();
					addHead.id = String.valueOf(task.nextId());
					ItemRecord item = new ItemRecord();
					item.contentType = context.deviceInfo.contentType;
					item.format = context.deviceInfo.encoding;
					addHead.item = item;
					// addNewItems returns false only when addedItems is null; the Add record is
					// then dropped and updates are tried next.
					if(SyncDataTask.addNewItems(addHead, engine, context)){
						source.items.addElement(addHead);
						break;
					}
					
				}
				if(engine.updatedCount > 0 && engine.getBytesSent()<engine.context.protocolInfo.maxMessageSize){
					GroupRecord GroupHead = new GroupRecord();
					//CmdID:
					GroupHead.id = String.valueOf(task.nextId());
					//Create the empty MetaTag
					ItemRecord item = new ItemRecord();
					item.contentType = context.deviceInfo.contentType;
					item.format = context.deviceInfo.encoding;
					GroupHead.item = item;
					if(SyncDataTask.addUpdatedItems(GroupHead, engine, context)){
						source.items.addElement(GroupHead);
						break;
					}
				}
				if(engine.deletedCount > 0 && engine.getBytesSent()<engine.context.protocolInfo.maxMessageSize){
					Delete Delhead = new Delete();
					Delhead.id = String.valueOf(task.nextId());
					ItemRecord delItem = new ItemRecord();
					delItem.contentType = context.deviceInfo.contentType;
					delItem.format = context.deviceInfo.encoding;
					Delhead.item = delItem;
					// Deleted items are sent by key alone, up to batchSize per message. As a
					// do-while loop, it asks nextDeletedItem at least once.
					int counter = 0;
					do {
						SyncItem item = engine.nextDeletedItem();
						if(item == null){
							break;
						}
						FileRecord file = new FileRecord();
						Logger.progress("Sending "+ item.key, "Deleted Items "+engine.deletedPos+"/"+engine.deletedItems.length, 1, 1);
						ProtocolAttributes target = new ProtocolAttributes();
						target.value = String.valueOf(item.key);
						file.target = target;
						Delhead.items.addElement(file);
						counter++;
					} while (counter<context.deviceInfo.batchSize);
					Logger.info("Sending "+counter+" Deleted Items");
					source.items.addElement(Delhead);
				}
				break;
			// Mode 202 puts adds and updates in the same message. It skips the message size check
			// and ignores the helpers' return values, so each command record is added whenever its
			// count is positive.
			case 202:
				if(engine.addedCount > 0){
					Add addHead = new Add();
					addHead.id = String.valueOf(task.nextId());
					ItemRecord item = new ItemRecord();
					item.contentType = context.deviceInfo.contentType;
					item.format = context.deviceInfo.encoding;
					addHead.item = item;
					SyncDataTask.addNewItems(addHead, engine, context);
					source.items.addElement(addHead);
				}				
				if(engine.updatedCount > 0){
					GroupRecord GroupHead = new GroupRecord();
					//CmdID:
					GroupHead.id = String.valueOf(task.nextId());
					//Create the empty MetaTag
					ItemRecord item = new ItemRecord();
					item.contentType = context.deviceInfo.contentType;
					item.format = context.deviceInfo.encoding;
					GroupHead.item = item;
					SyncDataTask.addUpdatedItems(GroupHead, engine, context);
					source.items.addElement(GroupHead);
				}
				break;
		}
	}
	
	/**
	 * Uses the same batching and record layout as addAllItems, but draws from nextAddedItem and
	 * skips the vCard size step. Returns false only when addedItems is null. Otherwise it returns
	 * true, even when the first nextAddedItem call gives null and no item is taken.
	 */
	private static boolean addNewItems(Add AddHead,SyncEngine engine,SyncContext context){
		if(engine.addedItems!=null){
			int counter = 0;
			SyncItem dummy;
			do {
				dummy = engine.nextAddedItem();
				if(dummy == null){
					break;
				}
				
				FileRecord file=new FileRecord();

				byte[] data = dummy.getData();
				dummy.reset(); 
				String temp2;
				
		        Logger.progress("Sending "+dummy.remoteId, "New Items "+engine.addedPos+"/"+engine.addedItems.length, engine.warnLimit++, engine.estimatedTotal);

				if("text/x-vcard".equals(dummy.contentType)) {
					Logger.progress("Uploading...", dummy.remoteId, engine.resendPos, engine.totalCount, data.length, data.length);
				} else {
					Logger.progress("Uploading...", dummy.remoteId, engine.resendPos, engine.totalCount, dummy.getTimestamp()-dummy.size, dummy.getTimestamp());
				}
				if(context.deviceInfo.encoding.equals("b64")){
					temp2 = new String( engine.handler.encode(data));
				}else{
					try
					 {
					   temp2 = new String(data, "UTF-8");
					 } catch (UnsupportedEncodingException e)
					 {
						temp2 = new String(data);
						Logger.warn("UTF-8 Encoding exception");
					 }
				}
				file.data = temp2;
				ProtocolAttributes target2 = new ProtocolAttributes();
				target2.value = String.valueOf(dummy.key);
				target2.key = dummy.remoteId;
				
				ItemRecord file2 = new ItemRecord();
				
				if(dummy.isSent()){
					file2.timestamp = dummy.getTimestamp();
					file.more = true;
				}
				file2.contentType = dummy.contentType;
				file2.format = String.valueOf(dummy.getStatus());
				file.item = file2;
				
				// Add item name outgoing
				if(dummy.localId !=null){
					NameRecord nm = new NameRecord();
					nm.name=dummy.localId;
					file.name = nm;
				}
				
				file.target = target2;
				
				AddHead.items.addElement(file);

				counter++;
			} while (counter<context.deviceInfo.batchSize && !dummy.isSent());
			
				
			Logger.info("Sending "+counter+" New Items");
			return true;
		}else{
			Logger.info("No more New Items left");
		}
		return false;
	}
	
	/**
	 * Mirrors addNewItems for updates, drawing from nextUpdatedItem. Returns false only when
	 * updatedItems is null, and true otherwise, even if no item was taken.
	 */
	private static boolean addUpdatedItems(GroupRecord GroupHead,SyncEngine engine,SyncContext context){
		if(engine.updatedItems!=null){
			int counter = 0;
			SyncItem dummy;
			do {
				dummy = engine.nextUpdatedItem();
				if(dummy == null){
					break;
				}
				
				FileRecord file=new FileRecord();

				byte[] data = dummy.getData();
				dummy.reset(); 
				String temp2;
				
		        Logger.progress("Sending "+dummy.remoteId, "Updated Items "+engine.updatedPos+"/"+engine.updatedItems.length, engine.warnLimit++, engine.estimatedTotal);

				if("text/x-vcard".equals(dummy.contentType)) {
					Logger.progress("Uploading...", dummy.remoteId, engine.resendPos, engine.totalCount, data.length, data.length);
				} else {
					Logger.progress("Uploading...", dummy.remoteId, engine.resendPos, engine.totalCount, dummy.getTimestamp()-dummy.size, dummy.getTimestamp());
				}
				if(context.deviceInfo.encoding.equals("b64")){
					temp2 = new String( engine.handler.encode(data));
				}else{
					try
					 {
					   temp2 = new String(data, "UTF-8");
					 } catch (UnsupportedEncodingException e)
					 {
						temp2 = new String(data);
						Logger.warn("UTF-8 Encoding exception");
					 }
				}
				file.data = temp2;
				ProtocolAttributes target2 = new ProtocolAttributes();
				target2.value = String.valueOf(dummy.key);
				target2.key = dummy.remoteId;
				
				ItemRecord file2 = new ItemRecord();
				
				if(dummy.isSent()){
					file2.timestamp = dummy.getTimestamp();
					file.more = true;
				}
				file2.contentType = dummy.contentType;
				file2.format = String.valueOf(dummy.getStatus());
				file.item = file2;
				
				// Add item name outgoing
				if(dummy.localId !=null){
					NameRecord nm = new NameRecord();
					nm.name=dummy.localId;
					file.name = nm;
				}
				
				file.target = target2;
				
				GroupHead.items.addElement(file);

				counter++;
			} while (counter<context.deviceInfo.batchSize && !dummy.isSent());
			
				
			Logger.info("Sending "+counter+" Updated Items");
			return true;
		}else{
			Logger.info("No more Updated Items left");
		}
		return false;
	}
	/**
	 * Command ids restart for every message because idCounter is reset before each request is
	 * built. The first header takes its sequence from nextSeq, and later headers are filled by
	 * fillSyncReport. An exception from a status check or an alert leaves the method before
	 * engine.reset runs.
	 */
	@Override
	public final void execute() throws IOException, ServerUpgradingException, SyncAbortException, StorageFullException {
			if(syncState.cancelled){
				throw new ServerUpgradingException("Sync Cancelled");
			}
			newCount = 0;
			updatedCount = 0;
			deletedCount = 0;
			ContainerRecord tmpRequest = new ContainerRecord();
			
			PackageRecord SyncReq=tmpRequest.header;
			ListRecord SyncBodyRecord=tmpRequest.body;
			SyncContext context = ((SyncTask)this.session).engine.context;
			((SyncTask)this.session).engine.resetBytesSent();
			((SyncTask)this.session).idCounter = 0;
			VersionRecord version1 = new VersionRecord();
			ProtocolAttributes target = new ProtocolAttributes();
			
			version1.value =String.valueOf(context.deviceInfo.deviceId);
			target.value =String.valueOf(context.protocolInfo.userAgent);
			
			SyncReq.version = context.protocolInfo.version;
			SyncReq.protocolName = context.protocolInfo.protocolName;
			SyncReq.totalSize = String.valueOf(((SyncTask)this.session).totalSize);
			SyncReq.nextSeq = String.valueOf(((SyncTask)this.session).nextSeq());
			SyncReq.attributes = target;
			SyncReq.versionRecord = version1;
			
			SyncEngine engine = ((SyncTask)this.session).engine;
			
			Logger.progress("Syncing", "Processing Sync Information", 0, 1);
			
			// The engine is started with the current response code before the first
			// hasPendingItems check below.
			engine.start(context.deviceInfo.getResponseCode());
			
			Logger.progress("Syncing", "Processing Sync Information", 1, 1);
			
            // What type of Sync do we need?
			SourceRecord sourcePer = new SourceRecord();
			sourcePer.id = String.valueOf(((SyncTask)this.session).nextId());
			
			VersionRecord version2 = new VersionRecord();
			version2.value = context.deviceInfo.version;
			ProtocolAttributes target2 = new ProtocolAttributes();
			target2.value = context.deviceInfo.deviceId;
			sourcePer.version = version2;
			sourcePer.protocol = target2;
			
			// Commands are built only when the engine reports no pending items. Otherwise the
			// source record goes out without commands, and the body's more flag is set.
			if(!engine.hasPendingItems()){
				buildResponse(sourcePer,engine,context,((SyncTask)this.session));
			}
		    SyncBodyRecord.items.addElement(sourcePer);
		    
		    if(engine.hasPendingItems()){
		    	SyncBodyRecord.more  = true;		    	
		    }
		    SyncTask tmpTask = ((SyncTask)this.session);
			// The first reply starts the loop; a null reply skips it and goes straight to
			// engine.reset.
			ContainerRecord tempResponse = tmpTask.mapper.send(tmpRequest);
			
			/**
			* Step2 It starts listening to receive the server response.
			*/
			

		while(tempResponse != null &&  tmpRequest!= null){
			Logger.status(" Receieved Message from server" );
			if(tempResponse  != null){
				
				 PackageRecord tmpHeaderRecord = tempResponse.header;
				 ListRecord tmpSyncBody = tempResponse.body;
				 
				 // Each round starts a fresh request and resets the byte count and command ids, so
				 // the status records and new commands below share one id sequence.
				 tmpRequest = new ContainerRecord();
				 PackageRecord tmpHeaderMsg = tmpRequest.header;
				 ListRecord tmpBody = tmpRequest.body;
				 
				 context = ((SyncTask)this.session).engine.context;
				 ((SyncTask)this.session).engine.resetBytesSent();
				 ((SyncTask)this.session).idCounter = 0;			 
				// Fill Header Data for Sync Reports
				 ((SyncTask)this.session).fillSyncReport(tmpHeaderMsg);
				 
				 engine = ((SyncTask)this.session).engine;
				 
				 Vector tmpRecords = tmpSyncBody.items;
					for(int i =0; i < tmpRecords.size(); i++){
						Object record = tmpRecords.elementAt(i);
						// A status other than 200 for SyncHdr, Alert or Put aborts with
						// SyncAbortException; statuses for any other command are not checked.
						if( record instanceof ConfigRecord ){
							ConfigRecord recHead = (ConfigRecord)record;
							// if not successful abort
							if(recHead.command.equals("SyncHdr")){
								if(recHead.statusCode.equals(String.valueOf(200))){
								}else{
									throw new SyncAbortException();
								}
							}
							// if not successful abort
							if(recHead.command.equals("Alert")){
								if(recHead.statusCode.equals(String.valueOf(200))){
								}else{
									throw new SyncAbortException();
								}
							}
							// if not successful abort
							if(recHead.command.equals("Put")){
								if(recHead.statusCode.equals(String.valueOf(200))){
									
								}else{
									//make sure we got a put successful back.
									throw new SyncAbortException();
								}
							}
						}else if( record instanceof Alert ){
							// Each item listed in these alerts names its key in target.value. Code
							// 430 stops the sync with StorageFullException before any key is read,
							// and unknown codes change nothing.
							Alert head = (Alert)record;
							if(head.data.equals(String.valueOf(430))){
								throw new StorageFullException("Storage Full");
							}else if(head.data.equals(String.valueOf(424))){
								Vector sourceRecords = head.items;
								for(int j =0; j < sourceRecords.size(); j++){
									FileRecord fdR = (FileRecord)sourceRecords.elementAt(j);
									engine.requeueItem(fdR.target.value);
								}
							}else if(head.data.equals(String.valueOf(213))){
								Vector sourceRecords = head.items;
								for(int j =0; j < sourceRecords.size(); j++){
									FileRecord fdR = (FileRecord)sourceRecords.elementAt(j);
									String key =fdR.target.value;
									engine.store.items.remove(key);
								}
							}else if(head.data.equals(String.valueOf(223))){
								Vector sourceRecords = head.items;
								for(int j =0; j < sourceRecords.size(); j++){
									FileRecord fdR = (FileRecord)sourceRecords.elementAt(j);
									engine.requeueItemSafe(fdR.target.value);
								}
							}							
							// other alerts are ignored
						}else if( record instanceof SourceRecord ){
							
							// acknowledge the server's Sync command
							sourcePer = (SourceRecord)record;
							// The Sync status takes its id here, before the child statuses, but is
							// appended after them. In the reply it therefore follows the Add,
							// Replace and Delete statuses it covers.
							ConfigRecord recHead = new ConfigRecord();
							recHead.messageId = String.valueOf(tmpTask.nextId());
							recHead.messageSeq = String.valueOf(tmpTask.seqCounter);
							recHead.sourceKeys.addElement(context.deviceInfo.version);
							recHead.targetKeys.addElement(context.deviceInfo.deviceId);
							recHead.statusCode = String.valueOf(200);
							recHead.targetId = sourcePer.id;
							recHead.command = "Sync";
							
							Vector updatesPer = sourcePer.items;
							for(int j =0; j < updatesPer.size(); j++){
								Object record2 = updatesPer.elementAt(j);
								if( record2 instanceof Add ){
									Add Addhead = (Add)record2;
									ConfigRecord recHead2 = new ConfigRecord();
									recHead2.messageId = String.valueOf(tmpTask.nextId());
									recHead2.messageSeq = String.valueOf(tmpTask.seqCounter);
									recHead2.targetId = Addhead.id;
									recHead2.command = "Add";
									
									Vector records = Addhead.items;
									Enumeration fdR;
									ProjectRecord folderHead;
									// A ProjectRecord for the key links gets an id only when the
									// Add has items, and it is placed in the reply ahead of the
									// Add status.
									if(records.size() >0){
										 folderHead = new ProjectRecord();
										 folderHead.id = String.valueOf(tmpTask.nextId());
									}else{
										// no files to add
										folderHead = null;
									}
									fdR = records.elements();
									
									// Command-level format is the encoding. A missing one becomes
									// "none", so data is taken with getBytes in the platform
									// default charset instead of base64 decoding.
									String format;
									if(Addhead.item!= null){
										format = Addhead.item.format;
										String ftype = Addhead.item.contentType;
									}else{
										format = null;
									}
									if(format == null){
										format = new String("none");
									}
									
									Logger.status("Received "+records.size()+" Contacts");
									
									ArrayList<SyncItem> syncList = new ArrayList<SyncItem>();
									while ( fdR.hasMoreElements() ){		
										FileRecord fdRecord = (FileRecord)fdR.nextElement();
										SyncItem remote = new SyncItem();
										// Records flagged more are marked sent and not counted as
										// new. Both paths copy a non-zero timestamp.
										if(fdRecord.more){
											remote.markSent();
											if(fdRecord.item != null && fdRecord.item.timestamp !=0){
												remote.setTimestamp(fdRecord.item.timestamp);
											}
										}else{
											this.newCount++;
											if(fdRecord.item != null && fdRecord.item.timestamp !=0){
												remote.setTimestamp(fdRecord.item.timestamp);
											}
										}
										byte[] temp2;
										if(format.equals("b64")){
											temp2 = engine.handler.decode(fdRecord.data);	
										}else{
											temp2 = fdRecord.data.getBytes();
										}
										
										remote.setData(temp2); 
										remote.setType('N');
										if(fdRecord.target != null){
											remote.remoteId = fdRecord.target.key;
											remote.key = fdRecord.target.value;
										}
										if(fdRecord.name != null){
											remote.localId = fdRecord.name.name;
										}
										if(fdRecord.item != null){
											remote.contentType = fdRecord.item.contentType;
											if(fdRecord.item.format !=null){
												// The item-level format is parsed as the numeric
												// status; a non-numeric value throws
												// NumberFormatException.
												remote.setStatus(Integer.valueOf(fdRecord.item.format));
											}
										}
										syncList.add(remote);
									}							
									// buildItemMap maps each keypart to a remote value. Each
									// non-null pair becomes a link and a target key in the status,
									// and any null value makes the whole Add status 500. Example:
									// three entries with one null give two links and status 500.
									HashMap<String,String> keys = engine.buildItemMap(syncList);
									int status=200;
									for(String keypart : keys.keySet()){
										String remote = keys.get(keypart);
										if(remote != null){
											recHead2.targetKeys.addElement(keypart);
											LinkRecord linkincoming  = new LinkRecord();
											ProtocolAttributes remoteAtt  = new ProtocolAttributes();
											VersionRecord locAt = new VersionRecord();
											remoteAtt.value = remote;
											locAt.value =keypart;
											linkincoming.remote = remoteAtt;
											linkincoming.local = locAt;
											
											folderHead.links.addElement(linkincoming);
										}else{
											status=500;	
										}
									}
									if(folderHead != null){
										tmpBody.items.addElement(folderHead);
									}
									recHead2.statusCode = String.valueOf(status);
									tmpBody.items.addElement(recHead2);
								}else if( record2 instanceof GroupRecord ){
									// Replace items are keyed by version.value rather than target,
									// get type 'U', and are passed to countPending as one list.
									// The Replace status is always 200 and echoes every item key.
									GroupRecord groupHead = (GroupRecord)record2;
									Vector records = groupHead.items;
									ConfigRecord Replacehead = new ConfigRecord();
									Replacehead.messageId = String.valueOf(tmpTask.nextId());
									Replacehead.messageSeq = String.valueOf(tmpTask.seqCounter);
									Replacehead.targetId = groupHead.id;
									Replacehead.command = "Replace";
									
									String format;
									if(groupHead.item != null){
										format = groupHead.item.format;
									}else{
										format = null;
									}
									if(format == null){
										format = new String("none");
									}
									
									Enumeration fdR = records.elements();
									ArrayList<SyncItem> syncList = new ArrayList<SyncItem>();
									
									while ( fdR.hasMoreElements() ){	
										SyncItem remote = new SyncItem();
										FileRecord fdRecord = (FileRecord)fdR.nextElement();
										if(fdRecord.more){
											remote.markSent();
											if(fdRecord.item != null && fdRecord.item.timestamp !=0){
												remote.setTimestamp(fdRecord.item.timestamp);
											}
										}else{
											this.updatedCount++;
											if(fdRecord.item != null && fdRecord.item.timestamp !=0){
												remote.setTimestamp(fdRecord.item.timestamp);
											}
										}
										byte[] temp2;
										if(format.equals("b64")){
											temp2 = engine.handler.decode(fdRecord.data);	
										}else{
											temp2 = fdRecord.data.getBytes();
										}
										if(fdRecord.item != null){
											remote.contentType = fdRecord.item.contentType;
											if(fdRecord.item.format !=null){
												remote.setStatus(Integer.valueOf(fdRecord.item.format));
											}
										}
										remote.setData(temp2);
										remote.key = fdRecord.version.value;
										remote.setType('U');
										syncList.add(remote);
									}						
									engine.countPending(syncList);
									for(int l=0;l<syncList.size();l++){
										SyncItem item = syncList.get(l);
										Replacehead.sourceKeys.addElement(item.key);
									}
									Replacehead.statusCode = String.valueOf(200);
									tmpBody.items.addElement(Replacehead);
								}else if( record2 instanceof Delete ){
									// Delete keys come from version.value and are passed to
									// applyItems as one list. The status is always 200 and echoes
									// every key.
									Delete groupHead = (Delete)record2;
									Vector records = groupHead.items;
									ConfigRecord Replacehead = new ConfigRecord();
									Replacehead.messageId = String.valueOf(tmpTask.nextId());
									Replacehead.messageSeq = String.valueOf(tmpTask.seqCounter);
									Replacehead.statusCode = String.valueOf(200);
									Replacehead.targetId = groupHead.id;
									Replacehead.command = "Delete";
									
									Enumeration fdR = records.elements();
									this.deletedCount = this.deletedCount + records.size();
									ArrayList<String> deleteList = new ArrayList<String>();
									while ( fdR.hasMoreElements() ){		
										FileRecord fdRecord = (FileRecord)fdR.nextElement();
										Logger.progress("Deleting ", fdRecord.version.value, 1, 1);
										deleteList.add(fdRecord.version.value);	
									}						
									engine.applyItems(deleteList);
									for(int l=0;l<deleteList.size();l++){
										String key = deleteList.get(l);
										Replacehead.sourceKeys.addElement(key);
									}
									
									tmpBody.items.addElement(Replacehead);
								}
							}     
							tmpBody.items.addElement(recHead);
						}				
					}
					
					// Once the server's commands are answered, the next outgoing batch is built as
					// in the first message, again only when nothing is pending.
					if(!engine.hasPendingItems()){
						sourcePer = new SourceRecord();
						
						sourcePer.id = String.valueOf(tmpTask.nextId());
						
						version2 = new VersionRecord();
						version2.value = context.deviceInfo.version;
						target2 = new ProtocolAttributes();
						target2.value = context.deviceInfo.deviceId;
						sourcePer.version = version2;
						sourcePer.protocol = target2;					

						buildResponse(sourcePer,engine,context,tmpTask);
					    tmpBody.items.addElement(sourcePer);
					}				
					
					
					if(engine.hasPendingItems()){
						tmpBody.more  = true;
					}
					 
					// an empty message ends the exchange
					if(tmpRequest.body.items.size() == 0){
						tmpRequest = null;
					}
			}else{
				tmpRequest = null;
			}
				// A null request ends the loop without another send; otherwise the reply to it
				// drives the next round.
				if(tmpRequest != null){
					tempResponse = tmpTask.mapper.send(tmpRequest);
				}
			}
			((SyncTask)this.session).engine.reset();
	}
}
