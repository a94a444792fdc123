/*
 * Binds contact rows from the fragment's loader cursor, keeping one reusable ContactViewHolder3
 * per row view. newView inflates a row, stores the holder as its tag and attaches the open, toggle
 * and checkbox listeners once. bindView then refreshes the holder for the cursor's current row, so
 * the listeners read the contact id from the holder at click time. Checked state comes from the
 * fragment's selectedIds, and photos or initials come from its imageLoader.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ContactCursorAdapter2 extends SimpleCursorAdapter
{
    private LayoutInflater inflater;
    DuplicateContactsFragment fragment;
    
    public ContactCursorAdapter2(final DuplicateContactsFragment fragment, final Context context, final int n) {
        // Starts with no cursor; DuplicateContactsFragment supplies one through swapCursor when
        // its loader finishes. The layout given here is not used for list rows, because newView
        // inflates its own.
        super(context, R.layout.fragment_duplicate_contacts, (Cursor)null, ContactQuery.projection, (int[])null, 0);
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        final View inflate = this.inflater.inflate(R.layout.duplicate_contact_row, viewGroup, false);
        final ContactViewHolder3 tag = new ContactViewHolder3(this.fragment, (byte)0);
        tag.rootLayout = (RelativeLayout)inflate.findViewById(R.id.duplicate_row_root);
        tag.nameView = (TextView)inflate.findViewById(R.id.name_textView);
        tag.photoView = (ImageView)inflate.findViewById(R.id.photo_imageView);
        tag.subtitleView = (TextView)inflate.findViewById(R.id.contact_subtitle);
        // 8 is View.GONE: the subtitle starts hidden, and bindView hides it again whenever a photo
        // URI is present.
        tag.subtitleView.setVisibility(8);
        tag.checkBox = (CheckBox)inflate.findViewById(R.id.duplicate_row_check);
        tag.clickArea = (LinearLayout)inflate.findViewById(R.id.duplicate_row_click_area);
        tag.clickArea.setOnClickListener(new OpenContactClickListener(this));
        final RelativeLayout layout = (RelativeLayout)inflate.findViewById(R.id.check_area);
        // Only the check area is tagged here; the other views get the holder as their tag in
        // bindView.
        layout.setTag((Object)tag);
        layout.setOnClickListener(new ToggleCheckClickListener(this));
        tag.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        inflate.setTag((Object)tag);
        return inflate;
    }
    
    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        final ContactViewHolder3 tag = (ContactViewHolder3)view.getTag();
        // Columns are read by position in ContactQuery.projection: 0 is _id, 2 is display_name and
        // 3 is the photo column.
        final String string = cursor.getString(3);
        String string2 = cursor.getString(2);
        final String string3 = cursor.getString(0);
        // The id is stored before setChecked below, because setChecked can fire
        // CheckedChangeListener, which must see this row's id rather than the old id of a recycled
        // row.
        tag.contactId = string3;
        tag.nameView.setText((CharSequence)string2);
        tag.nameView.setTag((Object)tag);
        tag.rootLayout.setTag((Object)tag);
        tag.clickArea.setTag((Object)tag);
        // The text view already shows the cursor value; the blank-to-empty replacement only
        // changes the name passed to the initials placeholder.
        if (StringUtils.isBlank(string2)) {
            string2 = "";
        }
        if (tag.checkBox != null) {
            tag.checkBox.setTag((Object)tag);
            tag.checkBox.setChecked(this.fragment.selectedIds.contains(string3));
        }
        if (tag.photoView != null && tag.subtitleView != null) {
            if (string != null) {
                tag.subtitleView.setVisibility(8);
                tag.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.fragment.imageLoader.loadImage(Uri.parse(string).toString(), tag.photoView, 0, 0);
            }
            else {
                tag.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.fragment.imageLoader.showInitialsPlaceholder(tag.photoView, tag.subtitleView, string3, string2);
            }
        }
    }
    
    @Override
    public final int getCount() {
        int count;
        if (this.getCursor() == null) {
            count = 0;
        }
        else {
            count = super.getCount();
        }
        return count;
    }
}
