/*
 * Cursor-backed list adapter for the contacts fragment, with fast-scroll sections. Each row gets a
 * ContactRowViewHolder stored as the view's tag. newView picks one of two layouts by
 * fragment.viewType and wires the listeners once, while bindView refills the holder from cursor
 * columns 1 to 3 on every reuse. swapCursor keeps the AlphabetIndexer on the same cursor the
 * adapter shows, and the section methods answer 0 while no cursor is set.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import co.selbera.sixdegrees.R;

import java.util.Locale;

public final class ContactsAdapter2 extends SimpleCursorAdapter implements SectionIndexer {
	/**
	 * Package-visible so the row listeners can reach selectedIds, query and startActivity through
	 * the adapter.
	 */
	ContactsListFragment fragment;
	private LayoutInflater inflater;
    private AlphabetIndexer indexer;
    private TextAppearanceSpan highlightSpan;
    
	public ContactsAdapter2(ContactsListFragment fragment, Context context,
			int layout) {
		// Starts with no cursor and no target views; rows are built by newView and bindView rather
		// than by column mapping.
		super(context, layout, null,
				ContactsQuery.projection,
				null, 0);
		
		this.fragment = fragment;
		
		this.inflater = LayoutInflater.from(context);

		String alphabet = context.getString(R.string.fast_scroll_alphabet);
		
        // Sections come from cursor column 4 and the fast_scroll_alphabet string; the cursor is
        // attached later in swapCursor.
        this.indexer = new AlphabetIndexer(null, 4, alphabet);
        this.highlightSpan = new TextAppearanceSpan(this.fragment.getActivity(), R.style.StyleContactQuery);
	}

	@Override
	public final View newView(Context context, Cursor cursor,
			ViewGroup group) {
		View view;
		
		ContactRowViewHolder holder;
		
		// viewType 1 builds a browse row whose click opens the contact; every other viewType
		// builds a checkbox row.
		if (this.fragment.viewType == 1) {
			view = this.inflater.inflate(R.layout.list_row2, group, false);
			
			holder = new ContactRowViewHolder(this.fragment);
			
			holder.rowContainer = (RelativeLayout) view
					.findViewById(R.id.clickContainer);
			holder.selectBox = (CheckBox) view.findViewById(R.id.contactCheck);
			holder.favoriteView = (ImageView) view.findViewById(R.id.iconStar);
			holder.nameView = (TextView) view
					.findViewById(R.id.txtIcon);
			holder.typeView = (TextView) view
					.findViewById(R.id.txtIconTwo);
			holder.typeView.setVisibility(View.GONE);
			holder.photoView = (ImageView) view
					.findViewById(R.id.imgContact);
			holder.callView = (ImageView) view
					.findViewById(R.id.iconTwo);
			holder.iconOne = (ImageView) view
					.findViewById(R.id.imageIconOne);
			
			holder.rowContainer.setOnClickListener(new ContactClickListener(this));
			holder.rowContainer.setOnLongClickListener(new ContactLongClickListener2(this));
			
			holder.selectBox.setVisibility(View.GONE);
			holder.favoriteView.setVisibility(View.GONE);
			holder.photoView.setVisibility(View.GONE);
			
			view.setTag(holder);
		} else {
			view = this.inflater.inflate(R.layout.list_check_box_row, group, false);
			
			holder = new ContactRowViewHolder(this.fragment);
			
			holder.rowContainer = (RelativeLayout) view
					.findViewById(R.id.clickContainer);
			holder.nameView = (TextView) view
					.findViewById(R.id.txtIcon);
			holder.selectBox = (CheckBox) view
					.findViewById(R.id.checkPrivate);
			holder.typeView = (TextView) view
					.findViewById(R.id.txtIconTwo);
			holder.typeView.setVisibility(View.GONE);
			holder.callView = (ImageView) view
					.findViewById(R.id.iconTwo);
			
			// Both the row and the box feed the selection: a row click toggles the box, and the
			// box's change listener edits selectedIds.
			holder.rowContainer.setOnClickListener(new ContactCheckClickListener2(this));
			holder.selectBox.setOnCheckedChangeListener(new ContactCheckedListener(this));
			
			view.setTag(holder);
		}
		
		return view;
	}

	/**
	 * This is called when a ListView row is initialized or reused.
	 */
	@Override
	public final void bindView(View view, Context context,
			Cursor cursor) {
		try {
		
		ContactRowViewHolder holder = (ContactRowViewHolder) view.getTag();
		
		String nType = cursor.getString(2);
		String displayName = cursor.getString(3);
		String uuid = cursor.getString(1);
		
		// holder.displayName holds the uuid, not the shown name; the listeners use it as the
		// contact key.
		holder.displayName = uuid;
		
		// Highlights the first case-insensitive match of the query. For example, query "an" in
		// "Dana" gives index 1 and a span from 1 to 3.
		int startIndex = indexOfSearchQuery(displayName);
		
		if (startIndex == -1) {
			holder.nameView.setText(displayName);
		} else {
			SpannableString highlightedName = new SpannableString(displayName);
			highlightedName.setSpan(this.highlightSpan, startIndex,
					startIndex + this.fragment.query.length(), 0);
			holder.nameView.setText(highlightedName);
		}
		
		if (this.fragment.viewType == 1) {
			holder.iconOne.setVisibility(View.VISIBLE);
		}
		
		// The click listeners are attached to rowContainer, so it needs the holder as its own tag.
		holder.rowContainer.setTag(holder);

		// The box's tag is set before setChecked so that any change event it fires reads this
		// row's uuid. Because the state mirrors selectedIds, the resulting add or remove leaves
		// the set as it was.
		if (this.fragment.viewType == 6
				&& holder.selectBox != null) {
			holder.selectBox.setTag(holder);
			holder.selectBox.setChecked(this.fragment.selectedIds.contains(uuid));
		}
		
		if (holder.callView == null || holder.typeView == null) {
			return;
		}
		
		// If column 2 contains "true", the photo loads from storage_url plus the uuid; otherwise
		// the type view shows an initials placeholder.
		if (nType.contains("true")) {
			holder.typeView.setVisibility(View.GONE);
			
			String link = this.fragment.app.getResources().getString(
					R.string.storage_url)
					+ holder.displayName;
			
			holder.callView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			this.fragment.imageLoader.displayImage(link, holder.callView,
					0, 1);
		} else {
			this.fragment.imageLoader.showInitialsPlaceholder(
					holder.callView, holder.typeView, uuid,
					displayName);
		}
		
		} catch (Exception e) {
			// Any failure is logged and swallowed, leaving the row partly bound instead of
			// breaking the list.
			Log.i("6degrees", "Exception in bindView");
			
			Log.i("6degrees", Log.getStackTraceString(e));
		}
		
	}

	private int indexOfSearchQuery(String displayName) {
		if (!TextUtils.isEmpty(this.fragment.query) && displayName != null) {
			return displayName.toLowerCase(Locale.getDefault()).indexOf(
					this.fragment.query.toLowerCase(Locale.getDefault()));
		}
		
		return -1;
	}

	@Override
    public final Cursor swapCursor(Cursor cursor) {
		// The indexer must follow the new cursor, or section lookups would use stale rows.
		this.indexer.setCursor(cursor);
		
		return super.swapCursor(cursor);
	}

	@Override
    public final int getCount() {
        return getCursor() == null ? 0 : super.getCount();
    }

    // Implement interface
    @Override
    public final Object[] getSections() {
        return this.indexer.getSections();
    }

    // Implement interface
    @Override
    public final int getPositionForSection(int section) {
        return (getCursor() == null) ? 0 : this.indexer
				.getPositionForSection(section);
    }

    // Implement interface
    @Override
    public final int getSectionForPosition(int position) {
    	try {
    	// Failures from the indexer are logged and reported as section 0.
    	return (getCursor() == null) ? 0 : this.indexer.getSectionForPosition(position);
    	} catch (Exception e) {
    		Logger.logError(e.getMessage());
    	}
        return 0;
    }
}
