/*
 * Opens LocaleSelector for a result on click. Request code 200 sets it apart from codes 1, 2 and 3
 * used by the photo and import listeners.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.GroupProfile;
import co.selbera.sixdegrees.android.LocaleSelector;

public final class GroupLocaleSelectListener implements View.OnClickListener
{
    private GroupProfile profile;

    public GroupLocaleSelectListener(GroupProfile groupProfile)
    {
        super();
        this.profile = groupProfile;
    }

    @Override
    public final void onClick(View view)
    {
        final Intent selectIntent = new Intent(this.profile, LocaleSelector.class);
        this.profile.startActivityForResult(selectIntent, 200);
    }

}
