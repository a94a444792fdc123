/*
 * Click handler that opens GroupMemberView for one group. The view's integer tag indexes
 * socialProfiles, and that entry's first ":@:" field is sent as GROUP_ID along with the contact's
 * UUID. A slide transition is applied and the current activity is finished, so Back does not
 * return to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.GroupMemberView;

final class OpenGroupMemberViewListener implements View.OnClickListener {
    /** fragment. */
    private ContactDetailFragment fragment;

    OpenGroupMemberViewListener(ContactDetailFragment contactDetailFragment) {
        this.fragment = contactDetailFragment;
    }

    @Override
    public final void onClick(View tag) {
        Integer i = Integer.valueOf(((Integer) tag.getTag()).intValue());
        String groupId = fragment.socialProfiles.get(i).split(":@:")[0];
        Intent groupView = new Intent(fragment.getActivity(), GroupMemberView.class);
        groupView.putExtra("UUID", fragment.contactUuid);
        groupView.putExtra("GROUP_ID", groupId);
        fragment.startActivity(groupView);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        fragment.getActivity().finish();
    }
}
