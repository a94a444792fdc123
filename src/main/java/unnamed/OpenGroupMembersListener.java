/*
 * Click handler that opens GroupMembers for the group in the tagged socialProfiles entry, passing
 * its first ":@:" field as GROUP_ID. It then applies a slide transition and finishes the current
 * activity. Unlike GroupMemberView, no UUID extra is sent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.GroupMembers;

final class OpenGroupMembersListener implements View.OnClickListener {
    private ContactDetailFragment fragment;

    OpenGroupMembersListener(
            ContactDetailFragment contactDetailFragment) {
        this.fragment = contactDetailFragment;
    }

    @Override
    public final void onClick(View v) {
        Integer count1 = Integer.valueOf(((Integer) v.getTag()).intValue());
        String groupId = fragment.socialProfiles.get(count1).split(":@:")[0];
        Intent intent = new Intent(fragment.getActivity(), GroupMembers.class);
        intent.putExtra("GROUP_ID", groupId);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        fragment.getActivity().finish();
    }
}
