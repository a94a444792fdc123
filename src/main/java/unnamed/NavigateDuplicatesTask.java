/*
 * Moves the duplicate walk to a group that still has contacts and refreshes the screen for it.
 * doInBackground checks the activity's current number, a comma-separated id list, and may rewrite
 * the pending list, the current index and the current number. onPostExecute then reads those
 * values to set the buttons, the position label and the fragment. A false result means the pending
 * list ran out before a group with an existing contact was found.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;

import co.selbera.sixdegrees.android.DuplicateContacts;

public final class NavigateDuplicatesTask extends AsyncTask
{
    DuplicateContacts contacts;
    
    @Override
    protected final Object doInBackground(final Object... array) {
        return this.findNextDuplicate();
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
    	final Boolean b = (Boolean)o;
    	super.onPostExecute((Object)b);
    	this.contacts.hideProgress();
    	if (b) {
    		// The skip button hides on the last group and the preview button on the first.
    		if (DuplicateContacts.getCurrentIndex(this.contacts) == DuplicateContacts.getPendingNumbers(this.contacts).size() - 1) {
    			DuplicateContacts.getSkipButton(this.contacts).setVisibility(8);
    		}
    		else {
    			DuplicateContacts.getSkipButton(this.contacts).setVisibility(0);
    		}
    		if (DuplicateContacts.getCurrentIndex(this.contacts) == 0) {
    			DuplicateContacts.getPreviewButton(this.contacts).setVisibility(8);
    		}
    		else {
    			DuplicateContacts.getPreviewButton(this.contacts).setVisibility(0);
    		}
    		// The selection flags and any open action mode belong to the previous group, so they
    		// are reset.
    		DuplicateContacts.setAllSelected(this.contacts, false);
    		DuplicateContacts.setSelectionChanged(this.contacts, false);
    		if (DuplicateContacts.getActionMode(this.contacts) != null) {
    			DuplicateContacts.getActionMode(this.contacts).finish();
    			DuplicateContacts.clearActionMode(this.contacts, (ActionMode)null);
    		}
    		// Example: index 2 of 5 pending groups shows "3/5".
    		final String s = new StringBuilder(String.valueOf(DuplicateContacts.getCurrentIndex(this.contacts) + 1)).append("/").append(DuplicateContacts.getPendingNumbers(this.contacts).size()).toString();
    		DuplicateContacts.getStatusText(this.contacts).setText((CharSequence)s);
    		if (DuplicateContacts.getFragmentContainer(this.contacts) != null) {
    			// First visit: a new fragment is created and passed to setPendingNumbers. It is
    			// then configured through getContactsFragment with the current group as
    			// CONTACT_LIST and view type 1.
    			if (DuplicateContacts.getContactsFragment(this.contacts) == null) {
    				DuplicateContacts.setPendingNumbers(this.contacts, new DuplicateContactsFragment());
    				Bundle arguments = new Bundle();
    				arguments.putString("CONTACT_LIST", DuplicateContacts.getCurrentNumber(this.contacts));
    				arguments.putInt("view_Type", 1);
    				DuplicateContacts.getContactsFragment(this.contacts).setCallback((Object)this.contacts);
    				DuplicateContacts.getContactsFragment(this.contacts).setArguments(arguments);
    				DuplicateContacts.getContactsFragment(this.contacts).clearSelection();
    				// Posting runs the fragment transaction on the main looper after this callback
    				// returns.
    				new Handler().post((Runnable)new FragmentReplacer(this));
    			}
    			else if ((DuplicateContactsFragment)this.contacts.getSupportFragmentManager().findFragmentById(R.id.duplicate_contacts) != null) {
    				DuplicateContacts.getContactsFragment(this.contacts).setContactList(DuplicateContacts.getCurrentNumber(this.contacts));
    			}
    		}
    	}
    	else {
    		DuplicateContacts.showNoDuplicatesFound(this.contacts);
    	}
    }
    
    public NavigateDuplicatesTask(final DuplicateContacts contacts) {
        super();
        this.contacts = contacts;
    }

    public NavigateDuplicatesTask(final DuplicateContacts duplicateContacts, byte b) {
    	this(duplicateContacts);
    }
    
    // Drops groups whose contacts no longer exist and moves to a neighbouring group
    private Boolean findNextDuplicate() {
    	boolean b2 = false;
    	int objectCounter = 0;
    	while (objectCounter == 0) {
    		final String[] split = TextUtils.split(DuplicateContacts.getCurrentNumber(this.contacts), ",");
    		final int length = split.length;
    		int contactLoopCounter = 0;
    		while (true) {
    			if (contactLoopCounter < length) {
    				final String s = split[contactLoopCounter];
    				// An exception from contactExists counts the same as a missing contact.
    				try {
    					if (!ContactsSyncAdapter.contactExists(this.contacts, s)) {
    						++contactLoopCounter;
    						continue;
    					}
    					// One existing contact is enough to keep the group; both loops then end
    					// with true.
    					objectCounter = 1;
    				}
    				catch (Exception ex) {
    					++contactLoopCounter;
    					continue;
    				}
    			}
    			if (objectCounter == 0) {
    				if (!DuplicateContacts.getPendingNumbers(this.contacts).isEmpty()) {
    					DuplicateContacts.getPendingNumbers(this.contacts).remove(DuplicateContacts.getCurrentIndex(this.contacts));
    				}
    				// After the removal, this stays on the same index, which now holds the next
    				// group, if the list still has it, otherwise moves back one.
    				if (DuplicateContacts.getCurrentIndex(this.contacts) < DuplicateContacts.getPendingNumbers(this.contacts).size()) {
    					DuplicateContacts.setCurrentNumber(this.contacts, (String)DuplicateContacts.getPendingNumbers(this.contacts).get(DuplicateContacts.getCurrentIndex(this.contacts)));
    					break;
    				}
    				// Example: pending [A, B, C] at index 2 with no existing contact in C. C is
    				// removed, 2 < 2 fails, so the index drops to 1 and group B is checked next.
    				if (DuplicateContacts.getCurrentIndex(this.contacts) - 1 >= 0) {
    					final DuplicateContacts contacts3 = this.contacts;
    					DuplicateContacts.setCurrentIndex(contacts3, DuplicateContacts.getCurrentIndex(contacts3) - 1);
    					DuplicateContacts.setCurrentNumber(this.contacts, (String)DuplicateContacts.getPendingNumbers(this.contacts).get(DuplicateContacts.getCurrentIndex(this.contacts)));
    					break;
    				}
    				// Example: pending [A] at index 0 with no existing contact in A. A is removed,
    				// 0 < 0 fails and index -1 is invalid, so the result is false.
    				return false;
    			}
    			b2 = true;
    			break;
    		}
    	}
    	return b2;
    }
}
