package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class TourPageFragment extends Fragment {
	private int page;
	private int screenHeight = 0;
	private int screenWidth = 0;

	public TourPageFragment() {
		screenHeight = SixDegreezApplication
				.getAppContext().getResources().getDisplayMetrics().heightPixels;
		screenWidth = SixDegreezApplication
				.getAppContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static TourPageFragment newInstance(int page) {
		TourPageFragment fragment = new TourPageFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = getArguments().getInt("page");
	}

	@Override
	public final View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int resId = R.raw.main_add_contact_screen;
		String title = "";
		String description = "";
		if (page == 0) {
			title = getResources().getString(R.string.tour_title1);
			description = getResources().getString(R.string.tour_description1);
			resId = R.raw.main_add_contact_screen;
		}

		else if (page == 1) {
			title = getResources().getString(R.string.tour_title2);
			description = getResources().getString(R.string.tour_description2);
			resId = R.raw.agregated_contact_screen;
		} else if (page == 2) {
			title = getResources().getString(R.string.tour_title3);
			description = getResources().getString(R.string.tour_description3);
			resId = R.raw.main_invite_screen;
		} else if (page == 3) {
			title = getResources().getString(R.string.tour_title4);
			description = getResources().getString(R.string.tour_description4);
			resId = R.raw.main_home_screen;
		}

		ViewGroup layout = null;
		if (page != 4) {
			layout = (ViewGroup) inflater.inflate(R.layout.tour_video_layout,
					container, false);
			VideoView videoView = (VideoView) layout
					.findViewById(R.id.videoview);

			videoView.setVideoURI(Uri.parse("android.resource://"
					+ getActivity().getPackageName() + "/" + resId));

			videoView.start();

			final ImageButton replayButton = (ImageButton) layout
					.findViewById(R.id.replaybutton);
			replayButton.setVisibility(View.GONE);
			replayButton.setOnClickListener(new ReplayVideoClickListener(this,
					videoView, replayButton));

			videoView
					.setOnCompletionListener(new VideoCompletionListener(this,
							replayButton));
		} else {
			layout = (ViewGroup) inflater.inflate(R.layout.tour_image_layout,
					container, false);

			ImageView imageView = (ImageView) layout.findViewById(R.id.image);

			Resources r = this.getResources();
			int reqWidth = screenWidth;
			int reqHeight = screenHeight;

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(r, resId, options);

			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {

				// Calculate ratios of height and width to requested height and
				// width
				int heightRatio = Math.round((float) height
						/ (float) reqHeight);
				int widthRatio = Math.round((float) width / (float) reqWidth);

				// Choose the smallest ratio as inSampleSize value, this will
				// guarantee
				// a final image with both dimensions larger than or equal to
				// the
				// requested height and width.
				inSampleSize = heightRatio < widthRatio ? heightRatio
						: widthRatio;
			}

			options.inSampleSize = inSampleSize;
			options.inTargetDensity = 160;
			options.inJustDecodeBounds = false;
			Bitmap mscaledBitmap = BitmapFactory.decodeResource(r, resId,
					options);
			imageView.setImageBitmap(mscaledBitmap);
		}
		TextView titletext = (TextView) layout.findViewById(R.id.title);
		TextView descriptiontext = (TextView) layout
				.findViewById(R.id.description);
		titletext.setText(title);
		descriptiontext.setText(description);
		layout.setTag("tour" + page);
		return layout;
	}
}
