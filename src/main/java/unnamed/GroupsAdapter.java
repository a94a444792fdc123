/*
 * Feeds the group list, where each row shows a GroupInfo's name, creation date, member count and
 * avatar. getView inflates a row once, caches its views in a GroupViewHolder stored as the row's
 * tag, and attaches GroupClickListener2 so that taps open that group. When the list hands back a
 * row for reuse, the row is bound again to the new position's data.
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

import co.selbera.sixdegrees.android.GroupsList;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

public final class GroupsAdapter extends BaseAdapter {
	GroupsList groupsList;
	private LayoutInflater inflater = null;
	/**
	 * The constructor replaces this with the caller's list, which the adapter keeps by reference.
	 */
	private ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
	public GroupsAdapter(GroupsList groupsList, Context context,ArrayList groups) {
		super(); 
		this.groupsList = groupsList;
		this.groups = groups;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		int size;
		size=groups.size();
		return size;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override 
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Used to return a View object for a specific position in the list so that
	 * the list can display it in the view. The convertView has a tag that stores
	 * a GroupViewHolder object to display the View
	 * corresponding to this particular position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_layout, null);
			holder = new GroupViewHolder(groupsList);
			holder.layout=(RelativeLayout)convertView.findViewById(R.id.group_layout_id);
			holder.nameView = (TextView) convertView
			.findViewById(R.id.group_name_id);
			holder.dateView = (TextView) convertView
			.findViewById(R.id.group_date_id);
			holder.countView = (TextView) convertView
			.findViewById(R.id.group_members_count_id);
			holder.image= (ImageView) convertView
			.findViewById(R.id.group_avatar_id);
			// The listener is attached only when the row is created and stays on reused rows,
			// because it reads the group id from the tag at click time.
			holder.layout.setOnClickListener(new GroupClickListener2(this));
			convertView.setTag(holder);
		}
		else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		GroupInfo info = groups.get(position);
		holder.groupId = info.getId();
		holder.groupName = info.getName();
		holder.nameView
		.setText(holder.groupName);
		holder.dateView.setText(new StringBuilder("Created on ").append(SixDegreezApplication
				.formatTimestamp(info.getCreatedTime())
				).toString());
		holder.countView.setText(new StringBuilder(String.valueOf(info.getMemberCount())).append(" Members").toString());
		// The avatar URL is the image base URL followed directly by the group id, so id "42" gives
		// the base URL plus "42".
		String imageUrl= new StringBuilder(GroupsList.getApp(groupsList)
		.getResources().getString(R.string.image_url))
		.append(holder.groupId).toString();
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		GroupsList.getImageLoader(groupsList)
		.displayImage(imageUrl, holder.image,0,1);
		// Tagging the layout hands the holder to GroupClickListener2, so a tap reads the groupId
		// set above for this position.
		holder.layout.setTag(holder);
		return convertView;
	}

}
