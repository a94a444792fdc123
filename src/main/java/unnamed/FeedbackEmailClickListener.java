package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.R;

final class FeedbackEmailClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	FeedbackEmailClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@company.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, new StringBuilder(
                String.valueOf(fragment.getResources()
                        .getString(R.string.app_name)))
                .append(" Feedback from ").append(fragment.getUserSession().getUserName())
                .toString());
		emailIntent.setType("message/rfc822");
		fragment.startActivity(Intent.createChooser(emailIntent, "Send mail"));
	}
}
