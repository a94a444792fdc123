/*
 * Holds one group row's views and identifiers, so GroupsAdapter can reuse rows and
 * GroupClickListener2 can read the tapped group's id.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupsList;

public final class GroupViewHolder {
	String groupName, groupId;
	RelativeLayout layout;
	TextView nameView, dateView, countView;
	ImageView image;
	GroupViewHolder(GroupsList groupsList) {
		//This is left blank
	}
}
