/*
 * Robolectric test that launches the app the way a home screen does and reports what ends up on
 * screen. It starts BackendServer, resolves the launcher activity of the app's package, then
 * builds each activity in turn, following the next activity the previous one started until a start
 * carries no component. After letting worker threads and the main looper run, it prints the
 * visible texts, buttons and list sizes of the last screen and writes a PNG of its decor view. The
 * server is always stopped, even when a step fails.
 */
package co.selbera.sixdegrees.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import co.selbera.sixdegrees.server.BackendServer;

/**
 * The start: does the host's part of launching the app. It starts the backend stand-in on its
 * loopback address, resolves the launcher entry as a home screen would, starts that component
 * (the manifest alias), follows the activities the app itself starts, lets start-up run, then
 * prints what the screen shows and writes a PNG of it. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer.start(8765);
		// The finally block stops the server whatever happens, so a failed launch never leaves it
		// running for the next run.
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
			// The first resolved entry is used; with no launcher entry, entries.get(0) throws and
			// the test fails.
			launch.setClassName(entries.get(0).activityInfo.packageName, entries.get(0).activityInfo.name);
			Activity screen = null;
			// Each started activity is launched in turn, the way the system would bring it up.
			for (Intent next = launch; next != null && next.getComponent() != null; ) {
				System.out.println("start: " + next.getComponent().getClassName());
				Activity started = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				// The latest activity that is still running becomes the screen; the first one is
				// kept even if it is finishing, so screen is never null after the loop. For
				// example, an activity that starts another and finishes hands the screen to the
				// second one.
				if (!started.isFinishing() || screen == null) {
					screen = started;
				}
				settle();
				// getNextStartedActivity consumes the start it returns, so each started activity
				// is followed once.
				next = shadowOf(started).getNextStartedActivity();
			}
			settle();
			System.out.println("screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
			View decor = screen.getWindow().getDecorView();
			print(decor, "  ");
			File png = new File("target/start-screen.png").getAbsoluteFile();
			png.getParentFile().mkdirs();
			// Sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
			// height, which an unmeasured decor view would have.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("picture: " + png);
		} finally {
			BackendServer.stop();
		}
	}

	/** Lets the app's worker threads finish and the main looper run what they posted. */
	private static void settle() throws InterruptedException {
		// Twenty rounds of idling and sleeping for 100 ms give worker threads about two seconds to
		// post their results to the main looper.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// A last idle runs whatever the final sleep let the workers post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints the visible texts and controls of a view tree. */
	private static void print(View view, String indent) {
		// Views that are not VISIBLE are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Button extends TextView, so the Button check is what separates buttons from plain
			// texts.
			String kind = view instanceof Button ? "button" : "text";
			System.out.println(indent + kind + ": " + ((TextView) view).getText());
		} else if (view instanceof AbsListView) {
			System.out.println(indent + "list: " + ((AbsListView) view).getCount() + " rows");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are printed with the same indent, so the output is a flat list in tree
				// order.
				print(group.getChildAt(i), indent);
			}
		}
	}
}
