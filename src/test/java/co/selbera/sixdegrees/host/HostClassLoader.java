/*
 * A class loader that sends android.* and com.android.internal.* requests to a thread's context
 * loader whenever that loader belongs to Robolectric; every other request takes the ordinary
 * parent-first path.
 */
package co.selbera.sixdegrees.host;

/**
 * The test JVM's system class loader, for Robolectric as the app's host. appcompat's
 * TintResources is made with the Resources constructor that loads drawable classes through the
 * system class loader; on a device that finds the framework's classes, here it would find a
 * second, uninstrumented copy. Android classes asked of it on a Robolectric thread are therefore
 * handed to that thread's sandbox, which holds the framework the app runs on.
 */
public final class HostClassLoader extends ClassLoader {

	/**
	 * Set while a request is handed to the sandbox, so a lookup that returns to this loader on the
	 * same thread takes the ordinary path instead of delegating again without end.
	 */
	private static final ThreadLocal<Boolean> ASKING = new ThreadLocal<Boolean>();

	public HostClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
		if ((name.startsWith("android.") || name.startsWith("com.android.internal.")) && ASKING.get() == null
				&& sandbox != null && sandbox.getClass().getName().startsWith("org.robolectric.")) {
			ASKING.set(Boolean.TRUE);
			try {
				return sandbox.loadClass(name);
			} finally {
				ASKING.remove();
			}
		}
		return super.loadClass(name, resolve);
	}
}
