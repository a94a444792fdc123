/*
 * Records an SMS invite click with the app's event tracker, then opens InviteOrVerify with
 * view_Type set to 2 and a slide-up animation.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.InviteOrVerify;
import co.selbera.sixdegrees.android.InviteScreen;

public final class SmsInviteClickListener implements View.OnClickListener {
    private InviteScreen screen;

    public SmsInviteClickListener(InviteScreen smsInviteClickListener) {
        this.screen = smsInviteClickListener;
    }

    @Override
    public final void onClick(View view) {
        InviteScreen.getApp(this.screen).trackEvent("INVITE", "SMS_Click", "Invite");
        Intent intent = new Intent(this.screen, InviteOrVerify.class);
        // The value 2 is passed under the view_Type key exactly as written.
        intent.putExtra("view_Type", 2);
        this.screen.startActivity(intent);
        // Must follow startActivity so the slide-up enter animation and the empty exit animation
        // apply to this transition.
        this.screen.overridePendingTransition(R.anim.slide_up, R.anim.empty);
    }
}
