/*
 * Runs on the UI thread after ShareUserProfileThread and dismisses the loading view. It then sets
 * the privacy controls from the session's isPublic value. A public profile shows the badge
 * drawable and enables both option toggles and both rows at alpha 1.0. A private profile shows the
 * non_social image and disables the toggles and rows at half alpha.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class UpdatePrivacyViewRunnable implements Runnable {
	private ShareUserProfileThread parent;
	UpdatePrivacyViewRunnable(ShareUserProfileThread shareUserProfileThread) {
		this.parent = shareUserProfileThread;
	}
	
	@Override
	public final void run() {
		
		Drawable drawable;
		Resources resources;
		
		// dismiss loading view
		parent.fragment.dismissLoading();
		
		// The session is read when this runs, not the flag that the thread sent.
		if(this.parent.fragment.getUserSession().isPublic()) {
			this.parent.fragment.badgeImage.setImageDrawable(this.parent.fragment.getResources().getDrawable(R.drawable.badge));
			
			this.parent.fragment.optionAToggle.setEnabled(true);
			this.parent.fragment.optionBToggle.setEnabled(true);
			this.parent.fragment.getApp().applyAlpha(1.0f, this.parent.fragment.optionAToggle);
			this.parent.fragment.getApp().applyAlpha(1.0f, this.parent.fragment.optionBToggle);
			
			this.parent.fragment.rowOne.setEnabled(true);
			this.parent.fragment.getApp().applyAlpha(1.0f, this.parent.fragment.rowOne);
			this.parent.fragment.getApp().applyAlpha(1.0f, this.parent.fragment.optionALabel);
			this.parent.fragment.getApp().applyAlpha(1.0f, this.parent.fragment.badgeImage);
			
			this.parent.fragment.rowTwo.setEnabled(true);
			this.parent.fragment.getApp().applyAlpha(1.0f, this.parent.fragment.rowTwo);
			this.parent.fragment.getApp().applyAlpha(1.0f, this.parent.fragment.optionBLabel);
			this.parent.fragment.getApp().applyAlpha(1.0f, this.parent.fragment.badgeSlotOne);
		}
		else {
				resources = this.parent.fragment.getResources();					
				// The private badge is decoded to a Bitmap and wrapped in a BitmapDrawable tied to
				// the fragment's resources.
				Bitmap image = BitmapFactory.decodeResource(resources, R.drawable.non_social);					
				drawable = new BitmapDrawable(resources, image);				 					
				this.parent.fragment.badgeImage.setImageDrawable(drawable);			
				
				this.parent.fragment.optionAToggle.setEnabled(false);
				this.parent.fragment.optionBToggle.setEnabled(false);
				this.parent.fragment.getApp().applyAlpha(0.5f, this.parent.fragment.optionAToggle);
				this.parent.fragment.getApp().applyAlpha(0.5f, this.parent.fragment.optionBToggle);
				
				this.parent.fragment.rowOne.setEnabled(false);
				this.parent.fragment.getApp().applyAlpha(0.5f, this.parent.fragment.rowOne);
				
				// The private branch leaves the labels, the badge image and badgeSlotOne at
				// whatever alpha they had; only the toggles and rows are dimmed.
				this.parent.fragment.rowTwo.setEnabled(false);
				this.parent.fragment.getApp().applyAlpha(0.5f, this.parent.fragment.rowTwo);
		}
	}
}
