/*
 * Handles a tap on a notification row. It vibrates, reads the row's NotificationItemHolder from
 * the view tag, and picks one action by testing holder fields in a fixed priority order. Most
 * actions open AggregatedContact or NetworkContactsScreen from the owning adapter's screen, with
 * the same pair of transition animations, and then hide the tapped row.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.NetworkContactsScreen;
import co.selbera.sixdegrees.android.NotificationScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

final class NotificationClickListener implements android.view.View.OnClickListener {

    public final void onClick(View view) {
        // Vibrates on every tap before any branch is chosen, even when no branch matches.
        BaseActivity.vibrate(NotificationScreen.getVibrator(owner.screen));
        // The view's tag has to be a NotificationItemHolder. Any other tag throws
        // ClassCastException, and a null tag makes the field reads below throw
        // NullPointerException.
        NotificationItemHolder notificationitemholder = (NotificationItemHolder)view.getTag();
        // The first matching branch wins. A holder with contactId set and firstName blank opens
        // the contact by UUID. If firstName is also set, this branch is skipped, and unless
        // lastName is set the firstName branch below only hides the row.
        if(!BaseContacts.isBlank(notificationitemholder.contactId) && BaseContacts.isBlank(notificationitemholder.firstName))
        {
            Intent intent = new Intent(owner.screen, AggregatedContact.class);
            intent.putExtra("CONTACT_UUID", notificationitemholder.contactId);
            owner.screen.startActivity(intent);
            owner.screen.overridePendingTransition(0x7f040022, 0x7f040025);
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            notificationitemholder.rowView.setVisibility(View.INVISIBLE);
        } else
        if(!BaseContacts.isBlank(notificationitemholder.lastName))
        {
            // lastName is resolved to a luid and then to contact ids. A blank luid or an empty id
            // list falls back to startSync with the same lastName value.
            String s = NotificationScreen.getApp(owner.screen).getLuidForContactVcid(notificationitemholder.lastName);
            if(!BaseContacts.isBlank(s))
            {
                SixDegreezApplication sixdegreezapplication1 = NotificationScreen.getApp(owner.screen);
                ArrayList<String> arraylist = sixdegreezapplication1.getContactIdsForRawIds(s);
                if(!arraylist.isEmpty())
                {
                    Intent intent = new Intent(owner.screen, AggregatedContact.class);
                    // Only the first of possibly several contact ids is opened.
                    intent.putExtra("CONTACT_ID", arraylist.get(0));
                    owner.screen.startActivity(intent);
                    owner.screen.overridePendingTransition(0x7f040022, 0x7f040025);
                } else
                {
                    owner.screen.startSync(notificationitemholder.lastName);
                }
            } else
            {
                owner.screen.startSync(notificationitemholder.lastName);
            }
            // The row is hidden whether the contact was opened or a sync was started.
            notificationitemholder.rowView.setVisibility(View.INVISIBLE);
        } else
        if(!BaseContacts.isBlank(notificationitemholder.firstName))
        {
            notificationitemholder.rowView.setVisibility(View.INVISIBLE);
        } else
        if(!BaseContacts.isBlank(notificationitemholder.photoUrl))
        {
            // Unlike the other branches, if resolveContactGuid returns a blank value, nothing
            // happens and the row stays visible.
            String s1 = NotificationScreen.getApp(owner.screen).resolveContactGuid(notificationitemholder.photoUrl);
            if(!BaseContacts.isBlank(s1))
            {
                Intent intent = new Intent(owner.screen, AggregatedContact.class);
                intent.putExtra("CONTACT_ID", s1);
                owner.screen.startActivity(intent);
                owner.screen.overridePendingTransition(0x7f040022, 0x7f040025);
                notificationitemholder.rowView.setVisibility(View.INVISIBLE);
            }
        } else
        if(!BaseContacts.isBlank(notificationitemholder.relation) && !BaseContacts.isBlank(notificationitemholder.email))
        {
            Intent intent = new Intent(owner.screen, NetworkContactsScreen.class);
            intent.putExtra("ID", notificationitemholder.relation);
            intent.putExtra("FNAME", notificationitemholder.email);
            intent.putExtra("LNAME", "");
            intent.putExtra("PHOTO", true);
            owner.screen.startActivity(intent);
            owner.screen.overridePendingTransition(0x7f040022, 0x7f040025);
            notificationitemholder.rowView.setVisibility(View.INVISIBLE);
        }
    }

    private NotificationAdapter2 owner;

    NotificationClickListener(NotificationAdapter2 myadapter)
    {
        super();
        owner = myadapter;
    }

}
