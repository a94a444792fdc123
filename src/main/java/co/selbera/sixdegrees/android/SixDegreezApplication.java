package co.selbera.sixdegrees.android;

import android.app.Application;
// imports of part 1
// imports of part 2
// imports of part 3

/**
 * The app's Application: app-wide state, the session settings it hands out, the handlers it
 * notifies, background work, the local chat and group tables, server replies and the contacts
 * provider helpers that the screens and threads share.
 */
public class SixDegreezApplication extends Application {

	// ==== part 1: state, helpers, analytics, handlers, session, preferences, misc ====

	// ==== end of part 1 ====

	// ==== part 2: contacts, LUIDs, vCards, trust and block lists, sync starters ====

	// ==== end of part 2 ====

	// ==== part 3: groups and chat, server requests and replies, Facebook and Google+ ====

	// ==== end of part 3 ====
}
