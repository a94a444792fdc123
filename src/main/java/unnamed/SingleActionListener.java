/*
 * Click handler that clears the tapped item's selection when its tag is a ListItemTag, then passes
 * the stored action to the fragment's shareToGooglePlus.
 */
package unnamed;

import android.view.View;

final class SingleActionListener
implements android.view.View.OnClickListener
{
    SingleActionListener(ContactDetailFragment fragment, String action)
    {
        this.fragment = fragment;
        this.action = action;
    }

    public final void onClick(View view) {
        ListItemTag listitemtag = (ListItemTag)view.getTag();
        if(listitemtag != null)
                listitemtag.clearSelection();
        fragment.shareToGooglePlus(action);
    }

    private ContactDetailFragment fragment;
    private final String action;
}
