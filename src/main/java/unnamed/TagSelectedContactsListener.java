package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

final class TagSelectedContactsListener
implements android.view.View.OnClickListener
{
    TagSelectedContactsListener(ContactDetailFragment fragment, String action)
    {
        this.fragment = fragment;
        this.action = action;
    }

    /**
     * Clears the tapped item's selection, then sends the action text by SMS to the second
     * ":@:"-separated field of every phone entry.
     */
    public final void onClick(View view) {
        ListItemTag listitemtag = (ListItemTag)view.getTag();
        if(listitemtag != null)
                listitemtag.clearSelection();
        ArrayList list = new ArrayList();
        for(Iterator iterator = fragment.phoneNumbers.iterator(); iterator.hasNext();)
        {
                String s = (String)iterator.next();
                // Each entry must contain ":@:", or as[1] throws ArrayIndexOutOfBoundsException.
                String as[] = s.split(":@:");
                list.add(as[1]);
        }

        fragment.sendSms(list, action);
    }

    private ContactDetailFragment fragment;
    private final String action;
}
