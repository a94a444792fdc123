/*
 * Splits the selected contact ids into those that getRawContactIds maps to a user id and those it
 * does not. Unresolved ids are merged into the comma-separated carrier setting, passed to
 * removeLuids and saved with saveInviteList. Resolved ids start an InviteUsersThread2 that sends
 * the invitation; when none resolve, InviteContactsCallback releases the UI instead.
 */
package unnamed;

import android.text.TextUtils;

import co.selbera.sixdegrees.android.InviteOrVerify;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class InviteContactsRunnable implements Runnable {
    /**
     * Package-visible so that InviteContactsCallback can reach the activity.
     */
    final InviteOrVerify activity;
    private final ArrayList contacts;

    public InviteContactsRunnable(InviteOrVerify activity, ArrayList contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ArrayList resolvedIds = new ArrayList();
        ArrayList unshcContacts = new ArrayList();
        Iterator it = this.contacts.iterator();
        while (it.hasNext()) {
            String contactId = (String) it.next();
            InviteOrVerify.getApp(this.activity);
            String shcUserId = SixDegreezApplication.getRawContactIds(contactId);
            if (!StringUtils.isEmpty(shcUserId)) {
                resolvedIds.add(shcUserId);
            } else {
                unshcContacts.add(contactId);
            }
        }
        if (!unshcContacts.isEmpty()) {
            // Stored entries stay first and each unresolved id is appended only if absent, e.g.
            // stored 'a,b' plus unresolved b and c gives 'a,b,c'.
            ArrayList latestIds = new ArrayList(Arrays.asList(InviteOrVerify.getSettings(this.activity).carrier().split(",")));
            Iterator it2 = unshcContacts.iterator();
            while (it2.hasNext()) {
                String u = (String) it2.next();
                if (!latestIds.contains(u)) {
                    latestIds.add(u);
                }
            }
            String ids = TextUtils.join(",", latestIds);
            if (!StringUtils.isEmpty(ids)) {
                InviteOrVerify.getSettings(this.activity).removeLuids(ids);
                InviteOrVerify.getApp(this.activity).saveInviteList();
            }
        }
        if (!resolvedIds.isEmpty()) {
            // The full contact list goes along with the resolved ids, because the thread merges
            // all contact ids back into settings if its request fails.
            InviteUsersThread2 contactProcess = new InviteUsersThread2(this.activity, this.contacts, resolvedIds);
            contactProcess.start();
        } else {
            this.activity.runOnUiThread(new InviteContactsCallback(this));
        }
    }
}
