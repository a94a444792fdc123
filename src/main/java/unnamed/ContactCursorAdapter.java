/*
 * Binds rows of a contacts cursor to grid items that show a name with the search match
 * highlighted, a selection checkbox and a photo, and indexes the rows alphabetically for fast
 * scrolling. It reads the query, selectedIds, contact cache, view type and image loader straight
 * from the fragment it was built with, so that fragment must be set up before rows are bound.
 * newHolder builds each row once and stores a ContactViewHolder2 in the view tag, and bindView
 * refills that holder for every cursor row. swapCursor keeps the AlphabetIndexer on the same
 * cursor the adapter shows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class ContactCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
	private LayoutInflater inflater;
	ContactListFragment fragment;
	private AlphabetIndexer indexer;
	/**
	 * One span instance is reused for the match highlight of every row.
	 */
	private TextAppearanceSpan highlightSpan;

    public ContactCursorAdapter(ContactListFragment fragment, Context context, int layout) {
		// Starts with no cursor, so rows appear only after swapCursor hands one in.
		super(context, R.layout.contacts_list, null, ContactsQuery2.PROJECTION, null, 0);
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		String sortString = context.getString(R.string.CONTACTS_ALPHA_INDEX);
		// Section letters come from the CONTACTS_ALPHA_INDEX string and are matched against cursor
		// column 4; the indexer gets its cursor later, in swapCursor.
		indexer = new AlphabetIndexer(null, 4, sortString);
		highlightSpan = new TextAppearanceSpan(this.fragment.getActivity(), R.style.SearchTextHighlight);
	}
    
    /**
     * Inflates one row and wires its listeners: a container click or long click toggles selection,
     * a checkbox click notifies the selection listener, and checkbox state changes go to
     * SelectionCheckListener.
     */
    private View newHolder(ViewGroup parent) {
		View view = inflater.inflate(R.layout.contact_detail_item, parent, false);
		ContactViewHolder2 viewHolder = new ContactViewHolder2(this.fragment);
		viewHolder.container = (RelativeLayout) view.findViewById(R.id.container);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.select_check);
        viewHolder.nameView = (TextView) view.findViewById(R.id.contact_name);
        viewHolder.subtitleView = (TextView) view.findViewById(R.id.contact_subtitle);
        // 8 is View.GONE.
        viewHolder.subtitleView.setVisibility(8);
        viewHolder.photoView = (ImageView) view.findViewById(R.id.list_photo);
        viewHolder.container.setOnClickListener(new ContactCheckClickListener(this));
        viewHolder.container.setOnLongClickListener(new ContactLongClickListener(this));
        viewHolder.checkBox.setOnClickListener(new ContactPhotoClickListener(this));
        viewHolder.checkBox.setOnCheckedChangeListener(new SelectionCheckListener(this));
        view.setTag(viewHolder);
		return view;
	}
    
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		return this.fragment.viewType == 1 ? newHolder(parent) : newHolder(parent);
	}

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
		// Columns are read by position: 0 is taken as the contact id, 1 as the display name and 2
		// as a photo URI.
		String imageUri = cursor.getString(2);
		String displayName = cursor.getString(1);
		String contactId = cursor.getString(0);
		int start = -1;
        ContactViewHolder2 holder = (ContactViewHolder2) view.getTag();
        // Matching is case-insensitive in the default locale; for the name Anna Bell and the query
        // bel, start is 5 and characters 5 to 8 get the highlight span.
        if (!TextUtils.isEmpty(this.fragment.query) && displayName != null) {
            start = displayName.toLowerCase(Locale.getDefault()).indexOf(this.fragment.query.toLowerCase(Locale.getDefault()));
        }
        if (start == -1) {
            holder.nameView.setText(displayName);
        } else {
            SpannableString highlight = new SpannableString(displayName);
            highlight.setSpan(highlightSpan, start, this.fragment.query.length() + start, 0);
            holder.nameView.setText(highlight);
        }
        holder.contactId = contactId;
		// On a cache miss a ContactInfo is built from the row, filled in by the application object
		// and stored under the id, so later binds of the same contact reuse it.
		ContactInfo contactInfo = null;
        if (this.fragment.contactCache.containsKey(contactId)) {
            contactInfo = this.fragment.contactCache.get(contactId);
        }
        if (contactInfo == null) {
            ContactInfo newInfo = new ContactInfo();
            newInfo.name = displayName;
            newInfo.contactId = contactId;
            this.fragment.getApp().populateContact(newInfo);
            this.fragment.contactCache.put(contactId, newInfo);
            contactInfo = newInfo;
        }
        // The click listeners read the holder back from the container's tag.
        holder.container.setTag(holder);
        // The checkbox is reset from selectedIds on every bind because a recycled view still
        // carries the previous row's check state.
        if (this.fragment.viewType == 1 && holder.checkBox != null) {
            holder.checkBox.setTag(holder);
            holder.checkBox.setChecked(this.fragment.selectedIds.contains(contactId));
            holder.checkBox.setVisibility(0);
        }
        // The photo source is chosen in order: a profile photo when hasProfilePhoto is set and
        // profileId is not blank, else a graph picture by facebookId when showFacebookPhoto is
        // set, else the cursor's photo URI, else an initials placeholder.
        if (holder.photoView != null && holder.subtitleView != null) {
            if (contactInfo == null || !contactInfo.hasProfilePhoto || BaseContacts.isBlank(contactInfo.profileId)) {
				if (contactInfo == null || BaseContacts.isBlank(contactInfo.facebookId) || !contactInfo.showFacebookPhoto) {
					if (imageUri != null) {
						imageUri = Uri.parse(imageUri).toString();
						holder.subtitleView.setVisibility(8);
						holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						this.fragment.imageLoader.loadImage(imageUri, holder.photoView, 0, 0);
					} else {
						this.fragment.imageLoader.showInitialsPlaceholder(holder.photoView, holder.subtitleView, contactId, displayName);
					}
				} else {
					try {
                        URL photoUrl = new URL("https://graph.facebook.com/" + contactInfo.facebookId + "/picture?type=large");
                        holder.subtitleView.setVisibility(8);
                        holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        this.fragment.imageLoader.loadImage(photoUrl.toString(), holder.photoView, 0, 1);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
				}
            } else {
                // The profile photo URL is the connections_base_url string with profileId
                // appended.
                imageUri = new StringBuilder(String.valueOf(this.fragment.app.getResources().getString(R.string.connections_base_url))).append(contactInfo.profileId).toString();
                holder.subtitleView.setVisibility(8);
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.fragment.imageLoader.loadImage(imageUri, holder.photoView, 0, 1);
            }
        }
	}

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        // The indexer is moved to the new cursor first so that its sections match the rows the
        // adapter is about to show.
        this.indexer.setCursor(cursor);
        return super.swapCursor(cursor);
    }

    @Override
    public final int getCount() {
		// Returns 0 until a cursor has been swapped in.
		if (getCursor() == null) {
			return 0;
		}
		return super.getCount();
	}
    
    @Override
    public final Object[] getSections() {
		return indexer.getSections();
	}

	@Override
	public final int getPositionForSection(int sectionIndex) {
		if (getCursor() == null) {
			return 0;
		}
		return indexer.getPositionForSection(sectionIndex);
	}

	@Override
	public final int getSectionForPosition(int position) {
		// Section 0 is returned when there is no cursor or when the indexer throws; the error is
		// logged.
		int section = 0;
		try {
			if (getCursor() != null) {
				section = indexer.getSectionForPosition(position);
				return section;
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		return section;
	}
}
