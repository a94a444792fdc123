/*
 * Runs the section searches of the sectioned contacts view when a message carrying the fragment's
 * current message id arrives, using pendingQuery as it stands at handling time. If network search
 * is allowed, it hides the old invite and pending rows, shows those headers with spinners and
 * starts MutualContactSearchThread and NetworkContactSyncThread; otherwise it shows the headers
 * with their blocking icons. It then refreshes the GPS location and either starts PlaceSearchTask
 * under the place header or asks the user to open location settings. It reads only the headers and
 * adapter built for viewType 1.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ContactsUpdateHandler extends Handler{
	
    private ContactsListFragment fragment;
    
    ContactsUpdateHandler(ContactsListFragment fragment){
    	super();
    	this.fragment = fragment;
    }
	
    @SuppressLint("NewApi")
	@Override
	public final void handleMessage(Message inputMessage) {
    	// Messages posted under an earlier id are ignored once setMessageId changes the value, as
    	// is a blank pendingQuery.
    	if(inputMessage.what==this.fragment.getMessageId()){
    		if(!StringUtils.isBlank(this.fragment.pendingQuery)){
		   		if(this.fragment.getAppInstance().getSessionHelper().isNetworkSearchAllowed()){
		   	    	// The all header is replaced by the live header, whose count stays visible
		   	    	// while the old invite and pending rows are cleared.
		   	    	this.fragment.setSectionsHidden(true);
		   	    	this.fragment.allHeader.setVisibility(View.GONE);
		   	    	this.fragment.sectionedAdapter.setViewActive(this.fragment.allHeader, false);
		   	    	this.fragment.liveHeader.setVisibility(View.VISIBLE);
		   	    	((TextView)this.fragment.liveHeader.findViewById(R.id.txtStatus)).setVisibility(View.VISIBLE);
		   	    	((ImageView)this.fragment.liveHeader.findViewById(R.id.blockingImageView)).setVisibility(View.GONE);
		   	    	this.fragment.sectionedAdapter.setViewActive(this.fragment.liveHeader, true);
		   	    	this.fragment.collapseLive();
		   	    	this.fragment.sectionedAdapter.setViewActive(this.fragment.contactsHeader, true);	   
		   	    	
		   	    	if(this.fragment.inviteItems!=null){
			   	    	// The spinner replaces the count in the header until the search reports
			   	    	// back.
			   	    	this.fragment.inviteExpanded = false;
			   	    	((TextView)this.fragment.inviteHeader.findViewById(R.id.txtStatus)).setVisibility(View.GONE);
			   	    	((ProgressBar)this.fragment.inviteHeader.findViewById(R.id.pbLoading)).setVisibility(View.VISIBLE);
			   	    	((ImageView)this.fragment.inviteHeader.findViewById(R.id.blockingImageView)).setVisibility(View.GONE);
			   	    	this.fragment.inviteHeader.setVisibility(View.VISIBLE);
			   	       	if(this.fragment.inviteHeader!=null)
			   	       		this.fragment.sectionedAdapter.setViewActive(this.fragment.inviteHeader, true);
		   	    	}
		   	    	if(this.fragment.pendingItems!=null){
		   	    		this.fragment.pendingExpanded = false;
			   	    	((TextView)this.fragment.pendingHeader.findViewById(R.id.txtStatus)).setVisibility(View.GONE);
			   	    	((ProgressBar)this.fragment.pendingHeader.findViewById(R.id.pbLoading)).setVisibility(View.VISIBLE);
			   	    	((ImageView)this.fragment.pendingHeader.findViewById(R.id.blockingImageView)).setVisibility(View.GONE);
			   	    	this.fragment.pendingHeader.setVisibility(View.VISIBLE);
			   	    	if(this.fragment.pendingHeader!=null)
			   	    		this.fragment.sectionedAdapter.setViewActive(this.fragment.pendingHeader, true);
		   	    	}	   	
		   	    	// Each search thread receives the query and the message id current at this
		   	    	// moment.
		   	    	MutualContactSearchThread t1 = new 
		   	    			MutualContactSearchThread(this.fragment);
		   	    	t1.setSearchQuery(this.fragment.pendingQuery, 
		   					this.fragment.getMessageId());
		   	    	t1.start();
		   	    	
		   	    	NetworkContactSyncThread t2 = new 
		   	    			NetworkContactSyncThread(this.fragment);
		   	    	t2.setQuery(this.fragment.pendingQuery, 
		   					this.fragment.getMessageId());
		   	    	t2.start();
		   	    }
		   		else {   			
		   			// Without network search the live, invite and pending headers show blocking
		   			// icons instead of counts, and no search threads start.
		   			this.fragment.allHeader.setVisibility(View.GONE);
		   	    	this.fragment.sectionedAdapter.setViewActive(this.fragment.allHeader, false);
		   	    	this.fragment.liveHeader.setVisibility(View.VISIBLE);
		   	    	this.fragment.sectionedAdapter.setViewActive(this.fragment.liveHeader, true);
		   	    	((TextView)this.fragment.liveHeader.findViewById(R.id.txtStatus)).setVisibility(View.GONE);
	   	    		((ImageView)this.fragment.liveHeader.findViewById(R.id.blockingImageView)).setVisibility(View.VISIBLE);
		   		   	if(this.fragment.inviteItems!=null){
		   		   		 this.fragment.inviteExpanded = false;
		   		   		 ((ImageView)this.fragment.inviteHeader.findViewById(R.id.blockingImageView)).setVisibility(View.VISIBLE);
		   		   		 ((TextView)this.fragment.inviteHeader.findViewById(R.id.txtStatus))
		   		   		 	.setVisibility(View.GONE);
		   		   		 this.fragment.inviteHeader.setVisibility(View.VISIBLE);
		   		   		 if(this.fragment.inviteHeader!=null)
		   		   			 this.fragment.sectionedAdapter.setViewActive(this.fragment.inviteHeader, true);
		   		   	}
		   		   	if(this.fragment.pendingItems!=null){
		   		   		 this.fragment.pendingExpanded = false;
		   		   		 ((ImageView)this.fragment.pendingHeader.findViewById(R.id.blockingImageView))
		   		   		 	.setVisibility(View.VISIBLE);
		   		   		 ((TextView)this.fragment.pendingHeader.findViewById(R.id.txtStatus)).setVisibility(View.GONE);
		   		   		 this.fragment.pendingHeader.setVisibility(View.VISIBLE);
		   		   		 if(this.fragment.pendingHeader!=null)
		   		   			this.fragment.sectionedAdapter.setViewActive(this.fragment.pendingHeader, true);
		   		   	}
		   		}
			    // Location is refreshed on every search, whether or not network search is allowed.
			    this.fragment.getAppInstance().gpsTracker.updateLocation();
		   		
			    if(this.fragment.getAppInstance().gpsTracker.canGetLocation()) {
			    	((TextView)this.fragment.otherHeader.findViewById(R.id.txtStatus)).setVisibility(View.GONE);
			    	((ProgressBar)this.fragment.otherHeader.findViewById(R.id.pbLoading)).setVisibility(View.VISIBLE);
		    	
					this.fragment.otherHeader.setVisibility(View.VISIBLE);
					if(this.fragment.otherHeader!=null)
						this.fragment.sectionedAdapter.setViewActive(this.fragment.otherHeader, true);
					
		    		PlaceSearchTask t = new PlaceSearchTask(this.fragment);
		    		t.setQuery(this.fragment.pendingQuery, 
		    			this.fragment.getMessageId());
		    		// executeOnExecutor exists from API 11, where the task runs on the
		    		// application's executor; older versions fall back to execute().
		    		if (Build.VERSION.SDK_INT >= 11)//API 11
		    			t.executeOnExecutor(this.fragment.getAppInstance().getExecutor());
		    		else
		    			t.execute();
			    } else {
			        // With keepRetrying set, every failed location attempt shows the dialog at
			        // once and resets the counter.
			        if(this.fragment.keepRetrying){
			        	this.fragment.retryCount=0;
			        	String title = this.fragment.getString(R.string.dialog_title_location);
			        	final String message = this.fragment.getResources().getString(R.string.dialog_message_location);
						final String cancel = this.fragment.getResources().getString(R.string.dialog_cancel);
		    			final String okButton = this.fragment.getResources().getString(R.string.dialog_button_title_open);
		    			// ls2 is passed after the cancel label and ls1 after the open label.
		    			LocationSettingsClickListener ls1 = new LocationSettingsClickListener(this.fragment);
		    			ClearSelectionClickListener2 ls2 = new ClearSelectionClickListener2(this.fragment);

	        			TwoButtonDialog dialog = 
	        					new TwoButtonDialog(this.fragment.getActivity(), title, message, cancel,
	        							ls2, okButton, ls1);
	        	
	        			dialog.show();
			        }
			        else {
		    			// Without keepRetrying the dialog appears on every tenth failure: the 10th
		    			// shows it and resets the count, so the 20th shows it again.
		    			this.fragment.retryCount++;
		    			
		    			if(this.fragment.retryCount==10){
		    				this.fragment.retryCount=0;
				        	String title = this.fragment.getString(R.string.dialog_title_location);
				        	final String message = this.fragment.getResources().getString(R.string.dialog_message_location);
							final String cancel = this.fragment.getResources().getString(R.string.dialog_cancel);
			    			final String okButton = this.fragment.getResources().getString(R.string.dialog_button_title_open);
			    			LocationSettingsClickListener ls1 = new LocationSettingsClickListener(this.fragment);
			    			ClearSelectionClickListener2 ls2 = new ClearSelectionClickListener2(this.fragment);
	
		        			TwoButtonDialog dialog = 
		        					new TwoButtonDialog(this.fragment.getActivity(), title, message, cancel,
		        							ls2, okButton, ls1);
		        	
		        			dialog.show();
		    			}
			        }
				}
    		}
   		}
    }
}
