/*
 * Lists mutual contacts from an in-memory ContactItem list. Each row shows the person's full name
 * and mutual count, a status icon when the person is verified, and either a server photo or a
 * default image. The host fragment supplies the image loader and application resources, and a
 * click on a row's container goes to MutualContactClickListener.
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

import java.util.ArrayList;

final class MutualContactsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<ContactItem> items;
	ContactsListFragment host;

	public MutualContactsAdapter(ContactsListFragment host, Context context,
			ArrayList<ContactItem> itms) {
		inflater = null;
		items = itms;
		this.host = host;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself rather than the ContactItem; the click listener reads items
		// directly.
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and builds a new holder from scratch.
		View view = inflater.inflate(R.layout.mutual_contact_item, null);
		ContactItem ci = items.get(position);
		ContactRowViewHolder holder = new ContactRowViewHolder(host);
		holder.rowContainer = (RelativeLayout) view
				.findViewById(R.id.container);
		holder.nameView = (TextView) view.findViewById(R.id.contact_name);
		holder.numberView = (TextView) view.findViewById(R.id.mutual_number);
		holder.photoView = (ImageView) view.findViewById(R.id.list_photo);
		holder.iconOne = (ImageView) view.findViewById(R.id.status_icon);
		holder.rowContainer.setOnClickListener(new MutualContactClickListener(this));
		// A null firstName or lastName shows as the text null, because String.valueOf and append
		// both write it that way.
		holder.nameView.setText((new StringBuilder(String.valueOf(ci.firstName))).append(" ").append(ci.lastName).toString());
		holder.numberView.setText(String.valueOf(ci.mutualCount));
		if (ci.verified) {
			holder.iconOne.setVisibility(View.VISIBLE);
		} else {
			holder.iconOne.setVisibility(View.GONE);
		}
		if (ci.hasPhoto) {
			// The photo URL is the server_base string followed by contactId; without a photo, null
			// is passed to the loader instead of a URL.
			String s = (new StringBuilder(String.valueOf(host.getAppInstance().getResources().getString(R.string.server_base))))
					.append(ci.contactId).toString();
			holder.photoView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			host.imageLoader.loadImage(s, holder.photoView, 0, 1);
		} else {
			holder.photoView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			host.imageLoader.loadImage(null, holder.photoView, 0, 2);
		}
		// Tags the row view with its position as an Integer, the type the click listener casts a
		// tag to.
		view.setTag(Integer.valueOf(position));
		return view;
	}
}
