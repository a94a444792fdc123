/*
 * Binds contact rows from a Contacts provider cursor into a selectable, alphabetically indexed
 * list owned by ContactListFragment3. newView builds each row once, with a ContactRowViewHolder2
 * as its tag and the two selection listeners attached. bindView then fills that holder for each
 * row from the cursor and from the fragment's search query, detail cache, view type and id sets.
 * Data must change through swapCursor so the AlphabetIndexer behind the section methods reads the
 * same cursor as the adapter.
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

public final class ContactListAdapter3 extends SimpleCursorAdapter implements
		SectionIndexer
{
	private AlphabetIndexer alphabetIndexer;
	private TextAppearanceSpan highlightSpan;
	private LayoutInflater inflater;
	ContactListFragment3 fragment;

	/**
	 * Starts with no cursor and flags 0, so no content observer is registered. The fragment must
	 * already be attached, because the inflater and the highlight span both come from its
	 * activity.
	 */
	public ContactListAdapter3(ContactListFragment3 fragment, Context context, int viewType)
	{
		super(context,
				co.selbera.sixdegrees.android.R.layout.contacts_list_items,
				null, ContactsQuery3.projection, null, 0);
		this.fragment = fragment;
		this.inflater = this.fragment.getActivity().getLayoutInflater();
		String alphabet = context.getString(co.selbera.sixdegrees.android.R.string.locale_alphabet);
		// Column 5 of ContactsQuery3.projection is the sort key, so sections are the locale
		// alphabet string matched over that column.
		alphabetIndexer = new AlphabetIndexer(null, 5, alphabet);
		highlightSpan = new TextAppearanceSpan(this.fragment.getActivity(),
				co.selbera.sixdegrees.android.R.style.searchTextHiglight);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// Child views are found once and kept in the tag, so bindView can reuse them each time the
		// row is recycled.
		final View itemView = inflater.inflate(co.selbera.sixdegrees.android.R.layout.contact_browse_fragment_v2_row,
				parent, false);
		ContactRowViewHolder2 holder = new ContactRowViewHolder2();
		holder.rowLayout = (RelativeLayout) itemView.findViewById(co.selbera.sixdegrees.android.R.id.browse_view_v2_row);
		holder.nameView = (TextView) itemView.findViewById(co.selbera.sixdegrees.android.R.id.textViewName);
		holder.checkBox = (CheckBox) itemView.findViewById(co.selbera.sixdegrees.android.R.id.checkbox);
		holder.photoView = (ImageView) itemView.findViewById(co.selbera.sixdegrees.android.R.id.imageView);
		holder.detailView = (TextView) itemView.findViewById(co.selbera.sixdegrees.android.R.id.textViewInitial);
		holder.detailView.setVisibility(View.GONE);
		holder.rowLayout.setOnClickListener(new SelectionClickListener(this));
		holder.checkBox.setOnCheckedChangeListener(new SelectionCheckListener2(this));
		itemView.setTag(holder);
		return itemView;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		final ContactRowViewHolder2 holder = (ContactRowViewHolder2) view.getTag();
		// Columns 0, 2 and 3 of the projection hold the id, the display name and, on Honeycomb or
		// later, the thumbnail URI.
		final String photoUri = cursor.getString(3);
		final String name = cursor.getString(2);
		final String contactId = cursor.getString(0);

		int startIndex = -1;

		// The match ignores case: name "Anna Smith" with query "sm" gives startIndex 5 and a span
		// over characters 5 to 7, "Sm". No query, a null name or no match keeps -1, and the name
		// is shown as plain text.
		if (!TextUtils.isEmpty(fragment.searchQuery) && name != null)
		{
			startIndex = name.toLowerCase(Locale.getDefault()).indexOf(
					fragment.searchQuery.toLowerCase(Locale.getDefault()));
		}

		if (startIndex == -1)
		{
			holder.nameView.setText(name);
		}
		else
		{
			final SpannableString highlightedName = new SpannableString(name);
			highlightedName.setSpan(highlightSpan, startIndex, startIndex
					+ fragment.searchQuery.length(), 0);
			holder.nameView.setText(highlightedName);
		}

		holder.contactId = contactId;

		ContactInfo contact = null;

		// On a cache miss a ContactInfo is built from the cursor values, filled by
		// loadContactDetails and cached by id, so details are loaded once per contact.
		if (fragment.cache.containsKey(contactId))
		{
			contact = fragment.cache.get(contactId);
		}

		if (contact == null)
		{
			contact = new ContactInfo();
			contact.name = name;
			contact.id = contactId;
			fragment.app.loadContactDetails(contact);
			fragment.cache.put(contactId, contact);
		}

		// Both listeners read this holder from their own view's tag, so it must carry the new
		// contactId before setChecked below fires SelectionCheckListener2.
		holder.rowLayout.setTag(holder);

		// View type 2 hides the box for primaryIds and view type 4 hides it for secondaryIds;
		// those rows can still be toggled by tapping the row.
		if (fragment.viewType == 1 || fragment.viewType == 3)
		{
			if (holder.checkBox != null)
			{
				holder.checkBox.setTag(holder);
				holder.checkBox.setChecked(fragment.selectedIds.contains(contactId));
			}
		}
		else if (fragment.viewType == 2)
		{
			if (holder.checkBox != null)
			{
				holder.checkBox.setTag(holder);
				holder.checkBox.setChecked(fragment.selectedIds.contains(contactId));
				if (fragment.primaryIds.contains(contactId))
				{
					holder.checkBox.setVisibility(View.GONE);
				}
				else
				{
					holder.checkBox.setVisibility(View.VISIBLE);
				}
			}
		}
		else if (fragment.viewType == 4)
		{
			if (holder.checkBox != null)
			{
				holder.checkBox.setTag(holder);
				holder.checkBox.setChecked(fragment.selectedIds.contains(contactId));
				if (fragment.secondaryIds.contains(contactId))
				{
					holder.checkBox.setVisibility(View.GONE);
				}
				else
				{
					holder.checkBox.setVisibility(View.VISIBLE);
				}
			}
		}

		if (holder.photoView != null && holder.detailView != null)
		{
			// Photo sources are tried in order: photoId appended to the fb_profile_pic_url string,
			// then a picture URL built from facebookId, then the cursor thumbnail URI, then an
			// initials placeholder.
			if (contact != null && contact.hasPhoto && !BaseContacts.isBlank(contact.photoId))
			{
				String photoURL = fragment.app.getResources().getString(co.selbera.sixdegrees.android.R.string.fb_profile_pic_url) + contact.photoId;

				holder.detailView.setVisibility(View.GONE);
				holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				fragment.imageLoader.loadImage(photoURL, holder.photoView, 0, 1);
			}
			else if (contact != null && !BaseContacts.isBlank(contact.facebookId) && contact.isFacebook)
			{
				try
				{
					URL url = new URL("https://graph.facebook.com/" + contact.facebookId + "/picture?type=large");

					holder.detailView.setVisibility(View.GONE);
					holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					fragment.imageLoader.loadImage(url.toString(), holder.photoView, 0, 1);
				}

				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				if (photoUri != null)
				{
					holder.detailView.setVisibility(View.GONE);
					holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					fragment.imageLoader.loadImage(Uri.parse(photoUri).toString(), holder.photoView, 0, 0);
				}
				else
				{
					fragment.imageLoader.showInitialsPlaceholder(holder.photoView, holder.detailView, contactId, name);
				}
			}
		}
	}

	@Override
	public final Cursor swapCursor(Cursor cursor)
	{
		// The indexer takes the new cursor before the swap, so section lookups and rows refer to
		// the same data.
		alphabetIndexer.setCursor(cursor);
		return super.swapCursor(cursor);
	}

	@Override
	public final int getCount()
	{
		return getCursor() == null ? 0 : super.getCount();
	}

	@Override
	public final Object[] getSections()
	{
		return alphabetIndexer.getSections();
	}

	@Override
	public final int getPositionForSection(int section)
	{
		return getCursor() == null ? 0 : alphabetIndexer
				.getPositionForSection(section);
	}

	@Override
	public final int getSectionForPosition(int position)
	{
		try
		{
			// Any exception from the indexer is logged and section 0 is returned.
			return getCursor() == null ? 0 : alphabetIndexer
					.getSectionForPosition(position);
		}
		catch (Exception e)
		{
			Logger.error(e.getMessage());
		}

		return 0;
	}
}
