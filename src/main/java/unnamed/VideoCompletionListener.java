package unnamed;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final ImageButton replayButton;

	VideoCompletionListener(TourPageFragment tourPageFragment, ImageButton replayButton) {
		this.replayButton = replayButton;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		replayButton.setVisibility(View.VISIBLE);
		Log.d("Alex", "Video Complete");
	}
}
