/*
 * Supplies the rows of ContactListScreen's contact list from an ArrayList of ContactItem and
 * inflates a fresh contact_list_row for each position. Every row shows the full name. View type 1
 * hides the extra area and always shows the badge, while other types show the mutual count and
 * show the badge only for live contacts. Contacts with a photo load it from one of two URL
 * prefixes followed by the contact id; the rest get a placeholder through showInitialsPlaceholder.
 * ContactItemClickListener reads the package-private contacts and contactlistscreen fields.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ContactListScreen;

import java.util.ArrayList;

public final class ContactListAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, not copied, so items later added to it appear once
     * notifyDataSetChanged is called.
     */
    public ContactListAdapter(ContactListScreen contactlistscreen1, Context context, ArrayList arraylist)
    {
        inflater = null;
        contactlistscreen = contactlistscreen1;
        contacts = arraylist;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
        return contacts.size();
    }

    /**
     * This returns the boxed position, not the ContactItem, so callers must index contacts
     * themselves.
     */
    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        // The row id is simply the position.
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // The recycled view argument is ignored, so every call inflates a new row, with no parent,
        // and builds a new holder.
        View view_1 = inflater.inflate(R.layout.contact_list_row, null);
        ContactItem contactitem = (ContactItem)contacts.get(i);
        // The holder is not stored on the row; only the position is kept as the row's tag.
        ContactViewHolder viewholder = new ContactViewHolder(contactlistscreen, (byte) 0);
        viewholder.container = (RelativeLayout) view_1.findViewById(R.id.content);
        viewholder.titleView = (TextView) view_1.findViewById(R.id.name_textView);
        viewholder.subtitleView = (TextView) view_1.findViewById(R.id.row_subtitle);
        viewholder.iconView = (ImageView) view_1.findViewById(R.id.photo_imageView);
        viewholder.badgeView = (ImageView) view_1.findViewById(R.id.badge);
        viewholder.countView = (TextView) view_1.findViewById(R.id.contact_subtitle);
        // Visibility value 8 is View.GONE, so type 1 rows lose the row_extra area entirely.
        if(ContactListScreen.getViewType(contactlistscreen) == 1)
                view_1.findViewById(R.id.row_extra).setVisibility(8);
        viewholder.container.setOnClickListener(new ContactItemClickListener(this));
        // The first and last names are joined with one space, and String.valueOf turns a null
        // first name into the text null. The resulting title is reused as placeholder text.
        viewholder.titleView.setText((new StringBuilder(String.valueOf(contactitem.firstName))).append(" ").append(contactitem.lastName).toString());
        String s = viewholder.titleView.getText().toString();
        String s1;
        // Visibility value 0 is View.VISIBLE. Type 1 leaves the subtitle at its layout default,
        // while the other types show mutualCount as text and hide the badge for contacts that are
        // not live.
        if(ContactListScreen.getViewType(contactlistscreen) == 1)
                viewholder.badgeView.setVisibility(0);
        else
        {
                viewholder.subtitleView.setText(String.valueOf(contactitem.mutualCount));
                if(contactitem.live)
                        viewholder.badgeView.setVisibility(0);
                else
                        viewholder.badgeView.setVisibility(8);
        }
        if(contactitem.hasPhoto)
        {
	        // The resource prefix and contactId are concatenated with no separator added. Type 1
	        // uses contact_photo_url, and every other type uses contact_photo_url_alt.
	        if(ContactListScreen.getViewType(contactlistscreen) == 1)
	                s1 = (new StringBuilder(String.valueOf(ContactListScreen.getApp(contactlistscreen).getResources().getString(R.string.contact_photo_url)))).append(contactitem.contactId).toString();
	        else
	                s1 = (new StringBuilder(String.valueOf(ContactListScreen.getApp(contactlistscreen).getResources().getString(R.string.contact_photo_url_alt)))).append(contactitem.contactId).toString();
	        viewholder.iconView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
	        ContactListScreen.getThemeHelper(contactlistscreen).displayImage(s1, viewholder.iconView, 0, 1);
        } else
        {
	        viewholder.iconView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
	        ContactListScreen.getThemeHelper(contactlistscreen).showInitialsPlaceholder(viewholder.iconView, viewholder.countView, contactitem.contactId, s);
        }
        // The position is tagged on the root row view.
        view_1.setTag(Integer.valueOf(i));
        return view_1;
    }

    private LayoutInflater inflater;
    ArrayList contacts;
    ContactListScreen contactlistscreen;
}
