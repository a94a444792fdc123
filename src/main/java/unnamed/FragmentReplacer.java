/*
 * Puts the activity's contacts fragment into the duplicate_contacts container.
 * commitAllowingStateLoss lets the commit go through after state is saved, where commit would
 * throw.
 */
package unnamed;

import co.selbera.sixdegrees.android.DuplicateContacts;

final class FragmentReplacer implements Runnable
{
    private NavigateDuplicatesTask task;
    
    FragmentReplacer(final NavigateDuplicatesTask task) {
        super();
        this.task = task;
    }
    
    @Override
    public final void run() {
        this.task.contacts.getSupportFragmentManager().beginTransaction().replace(R.id.duplicate_contacts, DuplicateContacts.getContactsFragment(this.task.contacts)).commitAllowingStateLoss();
    }
}
