/*
 * Click handler that takes the second ":@:" field of the tagged ims entry and passes it with the
 * activity to app.openMap. An entry without the separator throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import android.view.View;

final class ViewGroupMemberClickListener implements View.OnClickListener {
    /** fragment. */
    private ContactDetailFragment fragment;

    ViewGroupMemberClickListener(
            ContactDetailFragment contactDetailFragment) {
        this.fragment = contactDetailFragment;
    }

    @Override
    public final void onClick(View v) {
        Integer count = Integer.valueOf(((Integer) v.getTag()).intValue());
        String groupId = fragment.ims.get(count).split(":@:")[1];
        fragment.app.openMap(fragment.getActivity(), groupId);
    }
}
