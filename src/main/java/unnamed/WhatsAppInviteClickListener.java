/*
 * Records a WhatsApp invite click with the app's event tracker, then shares the invite_label_docs
 * text through the screen's WhatsApp share.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.InviteScreen;

public final class WhatsAppInviteClickListener implements View.OnClickListener {
    private InviteScreen screen;

    public WhatsAppInviteClickListener(InviteScreen whatsAppInviteClickListener) {
        this.screen = whatsAppInviteClickListener;
    }

    @Override
    public final void onClick(View view) {
        InviteScreen.getApp(this.screen).trackEvent("INVITE", "WhatsApp_Click", "Invite");
        // The message text comes from string resources, so it follows the device's locale.
        this.screen.shareWithWhatsApp(this.screen.getString(R.string.invite_label_docs));
    }
}
