package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

final class ReplayVideoClickListener implements View.OnClickListener {
	private final VideoView video;
	private final ImageButton replayButton;

	ReplayVideoClickListener(TourPageFragment tourPageFragment,
			VideoView video, ImageButton replayButton) {
		this.video = video;
		this.replayButton = replayButton;
	}

	@Override
	public final void onClick(View v) {
		try {
			video.start();
			video.seekTo(0);
			replayButton.setVisibility(View.GONE);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
}
