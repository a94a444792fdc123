/*
 * Rewrites the current group after a merge. Ids in the thread's ignoredIds are removed from the
 * comma-separated current number, and the activity's merged numbers are appended and then cleared.
 * The result is written back into the pending list at the current index, and
 * NavigateDuplicatesTask then revalidates it.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import co.selbera.sixdegrees.android.DuplicateContacts;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs on the UI thread after IgnoredContactsThread has merged the selected ids.
 */
final class IgnoredContactsUpdater implements Runnable
{
    private IgnoredContactsThread thread;
    
    IgnoredContactsUpdater(final IgnoredContactsThread thread) {
        super();
        this.thread = thread;
    }
    
    @Override
    public final void run() {
        final ArrayList<String> list = new ArrayList<String>(Arrays.asList(DuplicateContacts.getCurrentNumber(this.thread.activity).split(",")));
        final int size = list.size();
        list.removeAll(this.thread.ignoredIds);
        if (!DuplicateContacts.getMergedNumbers(this.thread.activity).isEmpty()) {
            list.addAll(DuplicateContacts.getMergedNumbers(this.thread.activity));
            DuplicateContacts.getMergedNumbers(this.thread.activity).clear();
        }
        // Only the counts are compared. Example: "1,2,3" with ignored 2 and 3 and merged 9 gives
        // "1,9", size 2, so no toast. If nothing is removed or added, the size stays 3 and
        // no_more_duplicates shows (duration 0 is LENGTH_SHORT).
        if (size == list.size()) {
            Toast.makeText(this.thread.activity, (CharSequence)this.thread.activity.getResources().getString(R.string.no_more_duplicates), 0).show();
        }
        if (!list.isEmpty()) {
            DuplicateContacts.setCurrentNumber(this.thread.activity, TextUtils.join((CharSequence)",", (Iterable)list));
        }
        else {
            DuplicateContacts.setCurrentNumber(this.thread.activity, "");
        }
        DuplicateContacts.getPendingNumbers(this.thread.activity).remove(DuplicateContacts.getCurrentIndex(this.thread.activity));
        DuplicateContacts.getPendingNumbers(this.thread.activity).add(DuplicateContacts.getCurrentIndex(this.thread.activity), DuplicateContacts.getCurrentNumber(this.thread.activity));
        new NavigateDuplicatesTask(this.thread.activity, (byte)0).execute((Object[])new Void[0]);
    }
}
