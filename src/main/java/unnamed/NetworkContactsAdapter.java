/*
 * Lists network contacts from an in-memory ContactItem list, using the same row layout as the
 * mutual contacts list. Here the mutual label is hidden and the status icon is always shown.
 * Photos come from the connections_base_url string followed by contactId, and a row's container
 * click goes to NetworkContactClickListener.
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

final class NetworkContactsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<ContactItem> items;
	ContactsListFragment host;

	public NetworkContactsAdapter(ContactsListFragment host, Context context, ArrayList<ContactItem> itms) {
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
		// Returns the position rather than the ContactItem; the click listener reads items
		// directly.
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,ViewGroup parent) {
		// Each call inflates a new row and builds a new holder from scratch.
		View view = inflater.inflate(R.layout.mutual_contact_item, null);
		ContactItem ci = items.get(position);
		ContactRowViewHolder holder = new ContactRowViewHolder(host);
		holder.rowContainer = (RelativeLayout) view.findViewById(R.id.container);
		holder.nameView = (TextView) view.findViewById(R.id.contact_name);
		holder.numberView = (TextView) view.findViewById(R.id.mutual_number);
		holder.photoView = (ImageView) view.findViewById(R.id.list_photo);
		holder.iconOne = (ImageView) view.findViewById(R.id.status_icon);
		TextView text = (TextView) view.findViewById(R.id.mutual_label);
		text.setVisibility(View.GONE);
		holder.rowContainer.setOnClickListener(new NetworkContactClickListener(this));
		// A null firstName or lastName shows as the text null.
		holder.nameView.setText((new StringBuilder(String.valueOf(ci.firstName))).append(" ").append(ci.lastName).toString());
		holder.iconOne.setVisibility(View.VISIBLE);
		if (ci.hasPhoto) {
			// host.app is read directly, so it must already be set on the host before any row with
			// a photo is drawn.
			String s = (new StringBuilder(String.valueOf(host.app.getResources().getString(R.string.connections_base_url))))
					.append(ci.contactId).toString();
			holder.photoView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			host.imageLoader.loadImage(s, holder.photoView, 0, 1);
		} else {
			holder.photoView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			// Without a photo, null is passed to the loader instead of a URL.
			host.imageLoader.loadImage(null, holder.photoView, 0, 2);
		}
		// Tags the row view with its position as an Integer, the type the click listener casts a
		// tag to.
		view.setTag(Integer.valueOf(position));
		return view;
	}
}
