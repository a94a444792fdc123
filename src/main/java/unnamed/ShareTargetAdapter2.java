/*
 * Renders each ShareTarget2 as a row with an icon and a label for the share dialog, inflating a
 * new row only when the list gives none to reuse.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupSettings;
import co.selbera.sixdegrees.android.R;

import java.util.ArrayList;

public final class ShareTargetAdapter2 extends ArrayAdapter<ShareTarget2>{
	private LayoutInflater inflater;
	/**
	 * This is the same list given to ArrayAdapter, so the row count and the positions used in
	 * getView agree.
	 */
	private ArrayList<ShareTarget2> targets;
	public ShareTargetAdapter2(GroupSettings settings, Context context, ArrayList targets) {
		super(context,R.layout.dialog_option_list_item, targets);
		this.targets = targets;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.dialog_option_list_item, null);
		}
		ShareTarget2 target= targets.get(position);
		// A null entry returns a null view instead of a row.
		if (target != null) {
			((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(target.icon);
			((TextView) convertView.findViewById(R.id.label)).setText(target.label);
		} else {
			convertView = null;
		}
		return convertView;
	}
}
