/*
 * Adapter that shows each string of a fixed array in a simple_text_list_item row, reusing recycled
 * views. It does not keep the settings argument.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.selbera.sixdegrees.android.CreateGroupSettings;

public final class StringItemAdapter extends ArrayAdapter<String> {

	private String[] items;
	private LayoutInflater inflater;

	public StringItemAdapter(CreateGroupSettings settings, Context ctx, String[] i) {
		super(ctx, R.layout.simple_text_list_item, i);
		this.items = i;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled convertView is reused. Otherwise a new row is inflated without a parent.
		if (v == null)
			v = this.inflater.inflate(R.layout.simple_text_list_item, null);

		// Reads the array held here, indexed by the same positions the adapter passes to getView.
		String i = this.items[position];
		if (i != null) {
			((TextView) v.findViewById(R.id.text)).setText(i);
		}
		else
		{
			v = null;
		}

		return v;
	}
}
