/*
 * List adapter for the ChatMembers member list. It reads the list from the screen on every call,
 * so a list newly set on the screen shows after notifyDataSetChanged. Rows are inflated once and
 * recycled through a GroupMemberViewHolder kept in the view's tag. Each bind copies id and name
 * into the holder, loads the avatar through the screen's image loader and sets the admin badge.
 * The same holder becomes the row container's tag, so the click listener can tell which member was
 * tapped.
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

import co.selbera.sixdegrees.android.ChatMembers;
import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class GroupMembersAdapter
	extends BaseAdapter
{
	ChatMembers members;
	private SixDegreezApplication app;
	
    private LayoutInflater inflater = null;

    public GroupMembersAdapter(ChatMembers members, SixDegreezApplication app)
	{
		super();
		this.members = members;
		this.app = app;
	}

	@Override
	public final int getCount()
	{
		return ChatMembers.getMembers(this.members).size();
	}

	@Override
	public final Object getItem(int position)
	{
		return ChatMembers.getMembers(this.members).get(position);
	}

	/**
	 * Row ids are just positions, so they are not stable across list changes.
	 */
	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(final int position,
		View convertView, ViewGroup parent)
	{
        final GroupMemberViewHolder holder;
        
        // A new row looks up its views once and gets a placeholder avatar and a click listener. A
        // recycled row reuses the holder from its tag and is only rebound below.
        if (convertView == null)
        {
            inflater = (LayoutInflater)this.app
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =
				inflater.inflate(R.layout.members_row, null);
            
            holder = new GroupMemberViewHolder(this.members);
            
            holder.row = (RelativeLayout)convertView.findViewById
			(
				R.id.row_container
			);
            
            holder.nameView = (TextView)convertView.findViewById
			(
				R.id.name
			);
            
            holder.avatar = (ImageView)convertView.findViewById
			(
				R.id.avatar
			);
            holder.avatar.setImageDrawable
			(
				this.members.getResources().getDrawable
				(
					R.drawable.no_avatar
				)
			);
            
            holder.badge = (TextView)convertView.findViewById
			(
				R.id.badge
			);
            
            holder.row.setOnClickListener
			(
				new GroupMemberClickListener(this)
			);
            
            convertView.setTag(holder);
        }
        else
            holder = (GroupMemberViewHolder)convertView.getTag();
        
        if (holder != null)
        {
			// Elements are cast to GroupMember, so the list must hold only that type.
			GroupMember m = (GroupMember)ChatMembers.getMembers(this.members).get(position);
			
			String uuid = m.uuid;
			holder.id = m.id;

			// A blank name is shown as "No Name".
			if (BaseContacts.isBlank(m.name))
				holder.name = "No Name";
			else
				holder.name = m.name;
				
			holder.nameView.setText(holder.name);
			
			// The avatar URL is the photo server base followed by the member id, an underscore and
			// the group id; member 7 in group 42 ends in "7_42".
			String url = this.app.getResources().getString
			(
				R.string.default_contact_photo_server_url
			) + m.id + "_" +
				ChatMembers.getGroupId(this.members);

			holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ChatMembers.getImageLoader(this.members).displayImage
			(
				url,
				holder.avatar,
				0,
				1
			);

			holder.row.setTag(holder);

			// Visibility is set in both branches because a recycled row may still show the
			// previous member's badge.
			if (m.admin)
				holder.badge.setVisibility(View.VISIBLE);
			else
				holder.badge.setVisibility(View.GONE);
        }

        return convertView;
    }
}
