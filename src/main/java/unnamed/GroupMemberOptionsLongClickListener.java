/*
 * Long-press handler for rows built from events. The view's integer tag indexes the list, and an
 * entry split into exactly two ":@:" fields sets contactLabel to the second field and opens the
 * context menu.
 */
package unnamed;

import android.view.View;

final class GroupMemberOptionsLongClickListener implements View.OnLongClickListener {
    /** fragment. */
    private ContactDetailFragment fragment;

    GroupMemberOptionsLongClickListener(
            ContactDetailFragment contactDetailFragment) {
        this.fragment = contactDetailFragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        Integer count = Integer.valueOf(((Integer) v.getTag()).intValue());
        String groupInfo = this.fragment.events.get(count);
        String[] groupInfoArray = groupInfo.split(":@:");
        // Entries with any other field count are skipped instead of throwing; for example, "a:@:b"
        // sets b, while "a" does nothing.
        if (groupInfoArray.length == 2) {
            String groupId = groupInfoArray[1];
            fragment.contactLabel = groupId;
            // Opens the menu on eventsContainer once contactLabel is set.
            fragment.getActivity().openContextMenu(fragment.eventsContainer);
        }
        return false;
    }
}
