/*
 * Click handler that takes the first ":@:" field of the tagged relatedPeople entry as the
 * fragment's contactId and flips showLive. It then calls refreshContactInfo so both changes are
 * shown together.
 */
package unnamed;

import android.view.View;

final class ToggleGroupClickListener implements View.OnClickListener {
    /** fragment. */
    private ContactDetailFragment fragment;

    ToggleGroupClickListener(ContactDetailFragment contactDetailFragment) {
        this.fragment = contactDetailFragment;
    }

    @Override
    public final void onClick(View v) {
        Integer count = Integer.valueOf(((Integer) v.getTag()).intValue());
        String groupId = fragment.relatedPeople.get(count).split(":@:")[0];
        fragment.contactId = groupId;
        fragment.showLive = !fragment.showLive;
        fragment.refreshContactInfo();
    }
}
