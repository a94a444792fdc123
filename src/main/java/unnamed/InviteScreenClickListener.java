/*
 * Records an invite click event, then opens InviteOrVerify with view_Type 1, sliding the new
 * screen in from the right while the current one slides out to the left.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.InviteOrVerify;
import co.selbera.sixdegrees.android.InviteScreen;

public final class InviteScreenClickListener implements View.OnClickListener {
    private InviteScreen screen;

    public InviteScreenClickListener(InviteScreen screen) {
        this.screen = screen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        InviteScreen.getApp(this.screen).trackEvent("INVITE", "Email_Click", "Invite");
        Intent inviteContacts = new Intent(this.screen, InviteOrVerify.class);
        inviteContacts.putExtra("view_Type", 1);
        this.screen.startActivity(inviteContacts);
        // Must come right after startActivity so that these animations apply to that transition.
        this.screen.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
