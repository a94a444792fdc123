/*
 * Feeds the group members list from GroupMembers.getMembers, so the count and the items always
 * reflect that list at the time of the call. getView inflates a row only when no recycled view is
 * given, caching its views in a GroupMemberViewHolder2 stored as the row's tag. It then binds the
 * name, avatar and admin badge for the position on every call. Each row's container gets a
 * GroupMemberItemClickListener bound to this adapter, and that listener reads the adapter's
 * members field.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupMembers;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class GroupMembersAdapter2 extends BaseAdapter {
    private LayoutInflater inflater = null;
    private SixDegreezApplication app;
    GroupMembers members;
	
    public GroupMembersAdapter2(GroupMembers members, SixDegreezApplication a) {
        this.members = members;
        app = a;
    }

    @Override
    public final int getCount() {
        return GroupMembers.getMembers(members).size();
    }

    @Override
    public final Object getItem(int position) {
        return GroupMembers.getMembers(members).get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an id changes whenever the list order changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GroupMemberViewHolder2 holder;

        if (convertView == null) {
            inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.group_member_subitem, null);

            holder = new GroupMemberViewHolder2 (members);
            holder.container = (RelativeLayout) view.findViewById(R.id.group_members_item);			
            holder.nameView = (TextView) view.findViewById(R.id.group_members_item_title_text_id);
            // The default user drawable is set only at inflation, before displayImage is asked to
            // load the member's own avatar.
            int corner = R.drawable.user;
            holder.avatar = (ImageView) view.findViewById(R.id.group_members_item_avatar);
            holder.avatar.setImageDrawable(members.getResources().getDrawable(corner));
            holder.adminBadge = (TextView) view.findViewById(R.id.group_members_item_admin_badge);
            holder.container.setOnClickListener(new GroupMemberItemClickListener(this));
            view.setTag(holder);
        }
        else {
            holder = (GroupMemberViewHolder2) view.getTag();
        }
        
        if (holder != null) {
            GroupMember member = GroupMembers.getMembers(members).get(position);
            String memberAvatar = member.id;
            holder.userId = member.userId;
            if (!BaseContacts.isBlank(member.name)) {
                holder.name = member.name;
            }
            else {
                holder.name = "No Name";
            }
            holder.nameView.setText(holder.name);
			
            // Avatars are keyed by both user and group; for example, userId "u1" in group "g9"
            // appends "u1_g9" to the base URL.
            String avatarUrl = app.getResources().getString(R.string.group_avatar_url) + member.userId + "_" + GroupMembers.getGroupId(members);

            holder.avatar.setScaleType(ScaleType.CENTER_CROP);
            GroupMembers.getImageLoader(members).displayImage(avatarUrl, holder.avatar, 0, 1);
			
            // The container is re-tagged on every bind so the click listener reads this position's
            // holder rather than the one from the row's previous use.
            holder.container.setTag(holder);
						
            // Visibility is set in both branches because a recycled row would otherwise keep the
            // previous member's badge state.
            if (member.admin) {
                holder.adminBadge.setVisibility(View.VISIBLE);
            }
            else
                holder.adminBadge.setVisibility(View.GONE);			
        }
        
        return view;
    }
}
