/*
 * execute builds one request holding credentials, size limits, and an alert with the current
 * response code and anchors, then sends it and passes any reply to checkResponse. checkResponse
 * validates the reply, may change the response code, and installs a SyncDataTask as the session's
 * current task. execute then runs that task within the same call.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Sends the opening alert of a sync together with the credentials and the sync anchors,
 * checks the server's answer and hands over to {@link SyncDataTask}.
 */
public final class SyncRefreshTask extends SyncTask2 { 
	/**
	 * Checked before the request is built and again when the reply is examined; a cancelled state
	 * throws ServerUpgradingException.
	 */
	private ConnectionCache syncState;
	
	public SyncRefreshTask(SyncSession sess, ConnectionCache state){
		super(sess);
		syncState = state;
	}

	/**
	 * Returns null in every case; its effects come through exceptions, the response code and
	 * session.currentTask. SyncHdr must carry status 212, otherwise ServerErrorException gets the
	 * data of the last Alert in the body, or an empty string if there is none. An Alert status of
	 * 508 sets getData, so Alert records after it in body order set the new response code, while
	 * those before it are ignored.
	 */
	private  ContainerRecord checkResponse(ContainerRecord tempResponse) throws ServerUpgradingException, ServerErrorException, SyncAbortException { 
		if(syncState.cancelled){
			throw new ServerUpgradingException("Sync Cancelled");
		}
		if(tempResponse != null){
			boolean getData = false;
			Vector tmpRecords = tempResponse.body.items;
			String errorText ="";
			for(int i =0; i < tmpRecords.size(); i++){
				Object record = tmpRecords.elementAt(i);
				if( record instanceof ConfigRecord ){
					ConfigRecord recHead = (ConfigRecord)record;
					if(recHead.command.equals("SyncHdr")){
						if(recHead.statusCode.equals(String.valueOf(212))){
						}else{
							// the last alert carries the server's error text
							for(int j = 0; j < tmpRecords.size(); j++){
								Object tmpRecord = tmpRecords.elementAt(j);
								errorText = tmpRecord instanceof Alert ? ((Alert)tmpRecord).data  : errorText;
							}
							throw new ServerErrorException(errorText);
						}
					}
					if(recHead.command.equals("Alert")){
						if(recHead.statusCode.equals(String.valueOf(508))){
							getData = true;
							
							Logger.info("Refresh required by server");
						}else if(recHead.statusCode.equals(String.valueOf(200))){
							
						}else{
							// anything we didn't expect aborts the sync
							throw new SyncAbortException();
						}						
					}
					if(recHead.command.equals("Put")){
						if(recHead.statusCode.equals(String.valueOf(200))){
							
						}else{
							//make sure we got a put successful back.
							throw new SyncAbortException();
						}
					}
				}else if( record instanceof Alert && getData){
					 // grab the desired sync mode from the server
					 String mode = ((Alert)record).data;
					 ((SyncTask)this.session).engine.context.deviceInfo.setResponseCode(Integer.valueOf(mode));
					 Logger.info( "Changing sync mode to :" + mode);
				}
			}
			// Reached only for a non-null reply that passed every check.
			this.session.currentTask = new SyncDataTask(session,syncState);
		}
		return null;
	}
	@Override
	public final void execute() throws IOException, ServerUpgradingException, ServerErrorException, SyncAbortException, StorageFullException {
			if(syncState.cancelled){
				throw new ServerUpgradingException("Sync Canncelled");
			}
			// now lets build default request
			ContainerRecord request = new ContainerRecord();
			PackageRecord header = request.header;
			ListRecord body = request.body;
			SyncContext context = ((SyncTask)this.session).engine.context;
			
	    	// Fill Header Data for Sync Reports	    	
			((SyncTask)this.session).fillSyncReport(header);
	    	
			Cred cr = new Cred();
			cr.meta.format = context.deviceInfo.encoding;
			cr.meta.contentType= context.deviceInfo.authMethod;
			String login = context.deviceInfo.getUsername()+ ":" +context.deviceInfo.getPassword();
			cr.data = new String(Base642.encode(login.getBytes(), true));
			 			
			ItemRecord item = new ItemRecord();
			// These are the same maxMessageSize limit that SyncDataTask compares with getBytesSent
			// in mode 200.
			item.maxMsgSize = context.protocolInfo.maxMessageSize;
			item.maxObjSize = context.protocolInfo.maxObjectSize;
			
			header.cred = cr;
			header.item = item;
	    	
	    	Alert alert = new Alert();
	    	alert.id = String.valueOf(((SyncTask)this.session).nextId());
	    	alert.data = String.valueOf(context.deviceInfo.getResponseCode());
	    	
	    	Anchor syncAnchor = new Anchor();
	    	syncAnchor.next = String.valueOf(context.deviceInfo.timestamp);
	    	syncAnchor.last = String.valueOf(((SyncTask)this.session).engine.getStartTime());
	    	
	    	FileRecord file = new FileRecord();
	    	VersionRecord version = new VersionRecord();
	    	ProtocolAttributes target = new ProtocolAttributes();
	    	
	    	version.value = context.deviceInfo.version;
			target.value = context.deviceInfo.protocolName;
	    	
			file.version =version;
			file.target = target;
			ItemRecord fileItem = new ItemRecord();
			fileItem.anchor = syncAnchor;
			file.item = fileItem;
			
			alert.items.addElement(file);
	    	body.items.addElement(alert);
	    	body.more = true;
			
			// let's make sure we handle errors
			ContainerRecord tempResponse = ((SyncTask)this.session).mapper.send(request);
			if(tempResponse != null){
				checkResponse(tempResponse);
				// The next task's execute runs inside this call, so its exceptions propagate out
				// of this method; without a reply, no task follows.
				if(this.session.currentTask != this){
					this.session.currentTask.execute();
				}
			}
	}
}
