/*
 * Removes a comma-separated list of contact ids from the application's in-memory maps and prunes
 * the groups they belonged to. Each id's contact entry gives a group id, and the id is dropped
 * from that group's comma-joined member string. A group left empty is deleted, and if it appears
 * in the blocked or listed luids it is passed to the matching removal call, followed by a phone or
 * email sync.
 */
package unnamed;

import android.text.TextUtils;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.android.sync.SixdegreesSyncReceiver;

import java.util.ArrayList;
import java.util.Arrays;

public final class ContactSyncCleanup implements Runnable {
    private final SixDegreezApplication app;
    private final String ids;
    
    public ContactSyncCleanup(SixdegreesSyncReceiver receiver, SixDegreezApplication app, String ids) {
        this.app = app;
        this.ids = ids;
    }
    
    @Override
    public final void run() {
        
        
        // Both lists are read once before the loop, so every group membership check uses this
        // snapshot.
        ArrayList<String> blockedList = app.getBlockedLuids();
        ArrayList<String> trustedList = app.getListedLuids();
        
        ArrayList<String> blockedRemove = new ArrayList<String>();
        ArrayList<String> trustedRemove = new ArrayList<String>();
        
        // A blank id string does nothing.
        if(!BaseContacts.isBlank(ids) && app != null) {
    		
            String indexList[] = ids.split(",");
        	
            for(int index = 0; index < indexList.length; index++) {
        		
                /*
                 * Remove the contact record for the id and remember its group id
                 */
                String pId = null;
            	
                // An id with no map entry, or a null entry, leaves pId null, so the group step
                // below is skipped.
                if(app.getContactMap().containsKey(indexList[index])) {
                    
                	ContactInfo info = app.getContactMap().get(indexList[index]);
                    if(info != null) {
                        pId = info.groupId;
                        
                        app.getContactMap().remove(indexList[index]);
                    }
        		}
                
                if(!BaseContacts.isBlank(pId) && app.getStringMap().containsKey(pId)) {
                    
                	String luids = app.getStringMap().get(pId);
                	
                    if(!BaseContacts.isBlank(luids)) {
                        
                    	// TextUtils.split gives the group's members; for example "7,9" with id "7"
                    	// leaves ["9"], which is joined back and stored.
                    	ArrayList<String> list = new ArrayList<String>(Arrays.asList(TextUtils.split(luids, ",")));
                        if(list.contains(indexList[index])) /* Removing the luid from group */ {
                            
                        	list.remove(indexList[index]);
                            // Removing the last member deletes the group; a group found in the
                            // blocked list is not also checked against the listed one.
                            if(list.isEmpty()) {
                                
                            	app.getStringMap().remove(pId);
                                if(blockedList.contains(pId)) {
                                	blockedRemove.add(pId);
                                }
                                else if(trustedList.contains(pId)) {
                                    trustedRemove.add(pId);
                                }
                            }
                            else {
                            	
                                luids = TextUtils.join(",", list);
                                app.getStringMap().put(pId, luids);
                            }
                        }
                    }
                }
                
                // This runs after every id with the groups gathered so far; neither removal list
                // is cleared between ids.
                if(!blockedRemove.isEmpty()) {
                	
                	app.removeBlockedAll(blockedRemove);
                	app.startPhoneSync();
                }
                
                if(!trustedRemove.isEmpty()) {
                	
                	app.removeListedAll(trustedRemove);
                	app.startEmailSync();
                }
            }
        }
    }
}
