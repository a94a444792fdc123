/*
 * Shows contact rows from a cursor, highlights the search query inside names, shows a photo or an
 * initials placeholder, and supplies alphabet sections for fast scrolling. newView inflates a row
 * and stores a ContactViewHolder7 as its tag. It also attaches the click, long-click and check
 * listeners, which read that tag and reach back into this adapter's selectedContacts,
 * selectionListener, activity and clickable fields. bindView refills the holder each time a view
 * is reused and sets the tags those listeners read. swapCursor keeps the AlphabetIndexer on the
 * same cursor as the adapter, so section lookups match the rows shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public final class ContactCursorAdapter4 extends SimpleCursorAdapter implements SectionIndexer {

    private ContactImageLoader photoLoader;
    private LayoutInflater inflater;
    private AlphabetIndexer indexer;
    private TextAppearanceSpan highlightSpan;
    private String query;

    /**
     * Holds the uuids of the selected rows. It is the same list object the caller passed in, and
     * CheckChangeListener3 edits it in place.
     */
    ArrayList<String> selectedContacts;
    SelectionCallback selectionListener;
    private int mode;
    /**
     * Used to start the contact screen and to read the profile image URL resource.
     */
    Activity activity;
    /**
     * ContactClickListener3 reads this on every tap; when it is false, a tap opens nothing.
     */
    Boolean clickable;

    @SuppressWarnings("deprecation")
    public ContactCursorAdapter4(Context context, Activity activity, int mode, String searchQuery, ArrayList<String> selectedContacts,
            int status, ContactImageLoader photoLoader, SelectionCallback selectionListener, boolean clickable) {
        super(context, R.id.listActivityId, null,
                ContactsQuery.projection, null, 0);
        this.activity = activity;
        this.clickable = clickable;
        this.selectedContacts = selectedContacts;
        this.mode = 1;
        this.photoLoader = photoLoader;
        this.selectionListener = null;
        inflater = LayoutInflater.from(context);
        String sections = context.getString(R.string.fast_scroll_alphabet);
        // column 4 is the column the cursor is sorted by
        indexer = new AlphabetIndexer(null, 4, sections);
        // The style that bindView applies to the part of a name that matches the query.
        highlightSpan = new TextAppearanceSpan(context, R.style.searchTextHiglight);
        query = searchQuery;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;
        ContactViewHolder7 holder;

        // mode 1: contact list row, otherwise: multi-select row
        if (mode == 1) {
            view = inflater.inflate(R.layout.contacts_list_item, parent, false);
            holder = new ContactViewHolder7(this);
            holder.rowLayout = (RelativeLayout)view.findViewById(R.id.row_layout);
            holder.checkBox = (CheckBox)view.findViewById(R.id.check);
            holder.iconView = (ImageView)view.findViewById(R.id.icon);
            holder.nameView = (TextView)view.findViewById(R.id.name);
            holder.subtitleView = (TextView)view.findViewById(R.id.subtitle);
            holder.subtitleView.setVisibility(View.GONE);
            holder.badgeView = (ImageView)view.findViewById(R.id.badge);
            holder.photoView = (ImageView)view.findViewById(R.id.photo);
            holder.actionIcon = (ImageView)view.findViewById(R.id.user_action);

            // The listeners find their row through the rowLayout tag, and bindView sets that tag,
            // not newView.
            holder.rowLayout.setOnClickListener(new ContactClickListener3(this));
            holder.rowLayout.setOnLongClickListener(new ContactLongClickListener4(this));

            // The checkbox is hidden but kept in the holder, so ContactLongClickListener4 can
            // still toggle its checked state.
            holder.checkBox.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);

            // bindView casts this tag back to the holder, so every inflated row needs one.
            view.setTag(holder);
        }
        else {
            view = inflater.inflate(R.layout.favorites_multi_select_item, parent, false);
            holder = new ContactViewHolder7(this);
            holder.rowLayout = (RelativeLayout)view.findViewById(R.id.row_layout);
            holder.nameView = (TextView)view.findViewById(R.id.name);
            holder.checkBox = (CheckBox)view.findViewById(R.id.favorite);
            holder.subtitleView = (TextView)view.findViewById(R.id.subtitle);
            holder.subtitleView.setVisibility(View.GONE);
            holder.photoView = (ImageView)view.findViewById(R.id.photo);

            holder.rowLayout.setOnClickListener(new RowClickListener(this));
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener3(this));

            view.setTag(holder);
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder7 holder = (ContactViewHolder7)view.getTag();
        // Columns are read by index: 1 is the uuid, 2 is the live-status text and 3 is the display
        // name. The cursor's column order must match these indexes.
        String liveStatus = cursor.getString(2);
        String contactName = cursor.getString(3);
        String uuid = cursor.getString(1);
        // Reused views are overwritten here, so the listeners always see the uuid of the row now
        // shown.
        holder.contactUuid = uuid;

        // Matching ignores case. For example, query "ann" in name "Joanna" gives indexOf 2, so the
        // span covers characters 2 to 5. An empty query or a null name leaves -1 and shows plain
        // text.
        int startIndex = -1;
        if (!TextUtils.isEmpty(query) && contactName != null) {
            startIndex = contactName.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
        }
        
        if (startIndex == -1) {
            holder.nameView.setText(contactName);
        }
        else {
            SpannableString highlightedName = new SpannableString(contactName);
            highlightedName.setSpan(highlightSpan, startIndex, startIndex + query.length(), 0);
            holder.nameView.setText(highlightedName);
        }
        
        if (mode == 1) {
            holder.actionIcon.setVisibility(View.VISIBLE);
        }
        // Row clicks get the holder from this tag.
        holder.rowLayout.setTag(holder);
        
        if (mode == 6 && holder.checkBox != null) {
            // The tag is set before setChecked, because setChecked calls CheckChangeListener3 only
            // when the state changes, and that listener must see this row's holder.
            holder.checkBox.setTag(holder);
            holder.checkBox.setChecked(selectedContacts.contains(uuid));
        }

        if (holder.photoView != null && holder.subtitleView != null) {
            
            // A status containing "true" loads the image from the URL resource with the uuid
            // appended. Any other value shows the initials placeholder.
            if (liveStatus.contains("true")) {
                holder.subtitleView.setVisibility(View.GONE);
                String imageUrl = activity.getResources().getString(R.string.GETPROFILEIMAGE_URL) + holder.contactUuid;
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photoLoader.loadImage(imageUrl, holder.photoView, 0, 1);
            }
            else {
                photoLoader.showInitialsPlaceholder(holder.photoView, holder.subtitleView, uuid, contactName);
            }
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // The indexer is given the new cursor as well, or section positions would still point at
        // the old rows.
        indexer.setCursor(cursor);
        return super.swapCursor(cursor);
    }

    @Override
    public int getCount() {
        // Reports 0 rows before any cursor is swapped in, or after a null cursor is swapped in.
        return getCursor() == null ? 0 : super.getCount();
    }

    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return getCursor() == null ? 0 : indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        try {
            // Any indexer exception is logged and the position maps to section 0, so a fast-scroll
            // lookup never throws out of this method.
            return getCursor() == null ? 0 : indexer.getSectionForPosition(position);
        }
        catch (Exception e) {
        	Logger.error(e.getMessage());
        }
        return 0;
    }
}
