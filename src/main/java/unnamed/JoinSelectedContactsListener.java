/*
 * Click handler that e-mails the stored action to all of the contact's addresses at once, using
 * one comma-joined recipient string.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

final class JoinSelectedContactsListener
implements android.view.View.OnClickListener
{
    JoinSelectedContactsListener(ContactDetailFragment fragment, String action)
    {
        this.fragment = fragment;
        this.action = action;
    }

    /**
     * Clears the selection, then mails the update to the second ":@:" field of every e-mail
     * address entry.
     */
    public final void onClick(View view) {
        ListItemTag listitemtag = (ListItemTag)view.getTag();
        if(listitemtag != null)
                listitemtag.clearSelection();
        ArrayList list = new ArrayList();
        for(Iterator iterator = fragment.emailAddresses.iterator(); iterator.hasNext();)
        {
                String s1 = (String)iterator.next();
                String as[] = s1.split(":@:");
                list.add(as[1]);
        }

        String s = TextUtils.join(",", list);
        fragment.sendUpdateByMail(s, action);
    }

    private ContactDetailFragment fragment;
    private final String action;
}
