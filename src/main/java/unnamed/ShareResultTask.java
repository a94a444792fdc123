/*
 * Background step that puts the fragment's contactId in front of the member id list and saves the
 * verify list. It then shows shareTarget as a toast if the activity is still active.
 */
package unnamed;

final class ShareResultTask
implements Runnable
{
    ShareResultTask(ContactDetailFragment fragment, String shareTarget)
    {
        this.owner = fragment;
        this.shareTarget = shareTarget;
    }

    public final void run() {
        String s = owner.contactData.getMemberIds();
        if(!BaseContacts.isBlank(s))
        {
            // For example, member ids 5,6 with contactId 3 become 3,5,6. Blank member ids are left
            // unchanged and nothing is saved.
            String s1 = (new StringBuilder(String.valueOf(owner.contactId))).append(",").append(s).toString();
            owner.contactData.setMemberIds(s1);
            owner.app.saveVerifyList();
        }
        if(owner.getActivity() != null && !owner.getActivity().isFinishing())
            owner.getActivity().runOnUiThread(new ShareToastRunnable(this, shareTarget));
    }

    final ContactDetailFragment owner;
    private final String shareTarget;
}
