/*
 * Holds one member row's views, plus the member id and display name that GroupMemberClickListener
 * reads back from the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ChatMembers;

public final class GroupMemberViewHolder
{
	String id;
	String name;
	RelativeLayout row;
	TextView nameView;
	TextView badge;
	ImageView avatar;
	
	GroupMemberViewHolder(ChatMembers members)
	{
		super();
	}
}
