/*
 * Long-press handler that reads the row index from the view's integer tag and takes the second
 * ":@:"-separated field of that ims entry as contactLabel. It then opens the context menu on
 * imContainer.
 */
package unnamed;

import android.view.View;

final class GroupLongClickListener implements View.OnLongClickListener {
    private ContactDetailFragment fragment;

    GroupLongClickListener(ContactDetailFragment contactDetailFragment) {
        this.fragment = contactDetailFragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        Integer position = Integer.valueOf(((Integer) v.getTag()).intValue());
        // Requires a ":@:" in the ims entry. The second field becomes contactLabel.
        String groupId = fragment.ims.get(position)
                .split(":@:")[1];
        fragment.contactLabel = groupId;
        fragment.getActivity().openContextMenu(fragment.imContainer);
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
