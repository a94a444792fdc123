/*
 * Long-press handler that uses the view's integer tag to index ims and stores the field after
 * ":@:" as contactLabel, then opens the context menu on imList. An entry without ":@:" throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

import android.view.View;

final class GroupMemberLongClickListener implements View.OnLongClickListener {
    /** fragment. */
    private ContactDetailFragment fragment;

    GroupMemberLongClickListener(
            ContactDetailFragment contactDetailFragment) {
        this.fragment = contactDetailFragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        Integer count = Integer.valueOf(((Integer) v.getTag()).intValue());
        String groupId = fragment.ims.get(count)
                .split(":@:")[1];
        fragment.contactLabel = groupId;
        fragment.getActivity().openContextMenu(fragment.imList);
        return false;
    }
}
