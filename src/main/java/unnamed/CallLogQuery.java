package unnamed;

import android.net.Uri;
import android.provider.CallLog.Calls;

public interface CallLogQuery 
{
	    /**
	     * The content:// style URL for this table
	     */
	    Uri callLogUri = Calls.CONTENT_URI;

	    /**
	     * CallLogParser reads these columns by position 0 to 4, so their order must not change.
	     */
	    String[] projection = new String[] {Calls.CACHED_NAME  , Calls.NUMBER,Calls.DATE,Calls.TYPE,Calls._ID};
	   
}
