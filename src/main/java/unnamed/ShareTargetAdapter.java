/*
 * Adapter that shows each ShareTarget as an icon-and-label row built from icon_text_list_item. It
 * keeps its own reference to the list it was given and does not keep the settings argument.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.CreateGroupSettings;
import co.selbera.sixdegrees.android.R;

import java.util.ArrayList;

public final class ShareTargetAdapter extends ArrayAdapter<ShareTarget> {

	private ArrayList<ShareTarget> items;
	private LayoutInflater inflater;

	public ShareTargetAdapter(CreateGroupSettings settings, Context ctx, ArrayList<ShareTarget> i) {
		super(ctx, R.layout.icon_text_list_item, i);
		this.items = i;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled convertView is reused. Otherwise a new row is inflated with no parent, so the
		// parent's layout params are not applied.
		if (v == null)
			v = this.inflater.inflate(R.layout.icon_text_list_item, null);

		// Rows read the list held here, which is the same list given to the superclass, so
		// positions line up with the adapter's count.
		ShareTarget i = this.items.get(position);
		if (i != null) {
			((ImageView) v.findViewById(R.id.img)).setImageDrawable(i.icon);
			((TextView) v.findViewById(R.id.txt)).setText(i.label);
		}
		else
		{
			v = null;
		}

		return v;
	}
}
