/*
 * Loads each id of a comma-separated list through loadContact with an empty second argument, then
 * passes the whole list to linkRawContacts.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.android.sync.SixdegreesSyncReceiver;

import java.util.ArrayList;
import java.util.Arrays;

public final class GroupSyncRunnable implements Runnable {
    private final String ids;
    private final SixDegreezApplication app;
    
    public GroupSyncRunnable(SixdegreesSyncReceiver receiver, String ids, SixDegreezApplication app) {
        this.ids = ids;
        this.app = app;
    }
    
    @Override
    public final void run() {
    	ArrayList<String> list = new ArrayList<String>(Arrays.asList(ids.split(",")));
        
        for(String s : list) {
        	
        	// Blank entries are skipped for loading but stay in the list given to linkRawContacts;
        	// for example "4,,5" loads 4 and 5 and links ["4","","5"].
        	if(!BaseContacts.isBlank(s) && app != null) {
        		
        		app.loadContact(s, "");	
        	}
        }
        
        app.linkRawContacts(list);
    }
}
