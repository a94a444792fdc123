/*
 * Click handler that clears the tapped item's selection and sends the stored action through
 * sendUpdateByEmail. The address is the fragment's facebookProfile id followed by @facebook.com.
 */
package unnamed;

import android.view.View;

final class FacebookShareListener
implements android.view.View.OnClickListener
{
    FacebookShareListener(ContactDetailFragment fragment, String action)
    {
        this.fragment = fragment;
        this.action = action;
    }

    public final void onClick(View view) {
        // A tag that is not a ListItemTag throws ClassCastException here; a null tag just skips
        // the clearing.
        ListItemTag listitemtag = (ListItemTag)view.getTag();
        if(listitemtag != null)
                listitemtag.clearSelection();
        String s = (new StringBuilder(String.valueOf(fragment.facebookProfile.getId()))).append("@facebook.com").toString();
        fragment.sendUpdateByEmail(s, action);
    }

    private ContactDetailFragment fragment;
    private final String action;
}
