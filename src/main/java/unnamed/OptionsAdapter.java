/*
 * Shows each string option as a text row in the photo choice dialog, reusing rows the list passes
 * back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupSettings;
import co.selbera.sixdegrees.android.R;

public final class OptionsAdapter extends ArrayAdapter<String>{
	private LayoutInflater inflater;
	private String[] options;
	public OptionsAdapter(GroupSettings settings, Context context, String[] options) {
		// The same array goes to ArrayAdapter, so the row count equals the number of options.
		super(context,R.layout.group_member_dialog_item, options);
		this.options = options;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(R.layout.group_member_dialog_item,null);
		String option = options[position];
		// A null option returns a null view instead of a row.
		if(option != null)
			((TextView)convertView.findViewById(R.id.phone_display_id)).setText(option);
		else
			convertView = null;
		return convertView;
	}
}
