package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.selbera.sixdegrees.server.BackendServer;

/**
 * Base of the job tests: the real Application under Robolectric, with the backend stand-in on the
 * address the app's server_url names, fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected SixDegreezApplication app;

	@Before
	public void startBackend() throws Exception {
		BackendServer.start(8765);
		app = (SixDegreezApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/** Runs the main looper and lets worker threads go on until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, for work whose end shows nowhere else. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
