/*
 * Its two fields are read again by IgnoredContactsUpdater on the UI thread once run has done its
 * work.
 */
package unnamed;

import android.text.TextUtils;

import co.selbera.sixdegrees.android.DuplicateContacts;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Merges the selected ids into one contact and removes the raw ids mapped to them off the main
 * thread, then hands the UI update to the main thread.
 */
public final class IgnoredContactsThread extends Thread
{
    DuplicateContacts activity;
    ArrayList<String> ignoredIds;
    
    public IgnoredContactsThread(final DuplicateContacts activity, final ArrayList<String> ignoredIds) {
        super();
        this.activity = activity;
        this.ignoredIds = ignoredIds;
    }
    
    @Override
    public final void run() {
        super.run();
        // Merging runs first, on the same ignoredIds list that the raw-id lookup uses next.
        DuplicateContacts.mergeDuplicates(this.activity, this.ignoredIds);
        final ArrayList<String> list = new ArrayList<String>();
        final Iterator<String> iterator = this.ignoredIds.iterator();
        while (iterator.hasNext()) {
            final String s = iterator.next();
            if (DuplicateContacts.getApp(this.activity).getStringMap().containsKey(s)) {
                // Map values are comma-separated and blank pieces are skipped. Example: "101,,102"
                // adds 101 and 102, and the pieces from all ids are joined into one string such as
                // "101,102".
                final String[] split = DuplicateContacts.getApp(this.activity).getStringMap().get(s).split(",");
                int i = 0;
                while (i < split.length) {
                    final String s2 = split[i];
                    if (!StringUtils.isBlank(s2)) {
                        list.add(s2);
                    }
                    ++i;
                }
            }
        }
        // With no mapped raw ids, removeRawIds is not called.
        if (!list.isEmpty()) {
            final String join = TextUtils.join((CharSequence)",", (Iterable)list);
            DuplicateContacts.getApp(this.activity).removeRawIds(join);
        }
        // The updater changes views and shows a Toast, so it has to run on the UI thread.
        this.activity.runOnUiThread(new IgnoredContactsUpdater(this));
    }
}
