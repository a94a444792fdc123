/*
 * Test setup for group and chat screens. Two users are signed up through the same signup call the
 * app makes, and a group owned by Ann that includes Bob is created on the server. The group and
 * its members are then written to the device the same way a created group is stored. Tests call
 * annAndBob first, then group, because group posts as Ann and names Bob's id as the member. The
 * pick and next helpers drive the member picker and follow the screen an activity started, using
 * Robolectric shadows.
 */
package co.selbera.sixdegrees.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ContactsListFragment;
import unnamed.GroupInfo;
import unnamed.GroupMember;

/**
 * Setup shared by the group and chat job tests: Ann (the session) and Bob signed up on the backend
 * stand-in, their groups on the server and the device, and the member picker and screens they open.
 */
public abstract class GroupChatTestCase extends AppTestCase {

	/**
	 * User ids returned by signUp; they stay null until annAndBob has run.
	 */
	protected String ann, bob;

	/** Signs an account up with the payload the app builds from a profile card; returns its user id. */
	protected String signUp(String name, String first, String last) throws IOException {
		// The phone number ends in the length of the first name, so "Bob" gives "+15550103"; any
		// two first names of the same length get the same number. Element 3 of the returned array
		// is used as the user id.
		return profileSignup(name, "secret", card(first, last, name, "TEL;CELL:+1555010" + first.length(), "ADR;HOME:;;1 Main St;Springfield;;;"))[3];
	}

	/** Ann and Bob signed up; the session is Ann's, as a login leaves it. */
	protected void annAndBob() throws IOException {
		// Bob signs up first because group later names him as the member.
		bob = signUp("bob@example.com", "Bob", "Jones");
		ann = signUp("ann@example.com", "Ann", "Smith");
		useAccount("ann@example.com", "secret");
		// The user id is stored through setLastName, so the session holds Ann's id as well as her
		// login.
		app.getSessionHelper().setLastName(ann);
	}

	/** A group of Ann (admin) and Bob made on the server, stored on the device as the app stores a created one. */
	protected GroupInfo group(String type, String name) throws IOException {
		// Group names and types are placed into the XML without escaping. Characters such as '<'
		// or '&' would change the request.
		String reply = postXml("CreateGroup", "ann@example.com", "secret", "<GroupInfo><type>" + type + "</type><groupName>" + name
				+ "</groupName><uuid>" + bob + "</uuid></GroupInfo>");
		GroupInfo group = new GroupInfo();
		// Each field is taken from the reply with a regex. A '.' does not match line breaks, so
		// this only works on a one-line reply. If the tag is missing, replaceAll returns the whole
		// reply unchanged, not an empty string.
		group.setGroupId(reply.replaceAll(".*<groupID>(.*)</groupID>.*", "$1"));
		group.setChatId(reply.replaceAll(".*<chatID>(.*)</chatID>.*", "$1"));
		group.setCreatedOn(reply.replaceAll(".*<createdOn>(.*)</createdOn>.*", "$1"));
		group.setName(name);
		group.setDescription("About " + name);
		group.setType(type);
		// The count of two matches the two members inserted below.
		group.setMemberCount(2);
		app.insertGroup(group);
		// The group is inserted first, and its members are then stored under group.getId(). Ann is
		// the admin; Bob is not.
		app.insertMembers(new ArrayList<GroupMember>(Arrays.asList(member(ann, "Ann Smith", true), member(bob, "Bob Jones", false))), group.getId());
		return group;
	}

	/** Ann's device learns the user's live profile, as a chat screen asks for it. */
	protected void knowProfile(String uuid) throws InterruptedException {
		app.requestUserProfile(uuid);
		// The profile arrives in the background, so the test polls until a display name is known
		// for the id.
		waitFor(() -> !app.getMemberDisplayName(uuid).isEmpty());
	}

	/**
	 * Builds a plain member row by setting the public fields directly.
	 */
	private static GroupMember member(String uuid, String name, boolean admin) {
		GroupMember member = new GroupMember();
		member.uuid = uuid;
		member.displayName = name;
		member.admin = admin;
		return member;
	}

	/** Checks the row of the picker's list showing the user, as a tap on it does. */
	protected static void pick(GroupMemberPicker picker, String uuid) throws InterruptedException {
		ContactsListFragment list = (ContactsListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.contacts_fragment);
		// The fragment's loader fills the adapter later, so the test waits until it has at least
		// one row.
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() > 0);
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null for convertView builds a new row view each time, bound to item i.
			View row = adapter.getView(i, null, list.getListView());
			View container = row.findViewById(R.id.clickContainer);
			// Each row is checked and then tested. If the id is not among the selected ids, the
			// second click unchecks it. For rows [Bob, Carl] and a search for Carl, Bob is checked
			// and unchecked, then Carl is checked and kept.
			container.performClick();
			if (list.getSelectedIds().contains(uuid))
				return;
			container.performClick();
		}
		// Reached only when no row's click selected the id.
		throw new AssertionError("no row for " + uuid);
	}

	/** Starts the screen the activity asked for, with the intent it built. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// The shadow returns the next intent the activity started. If it started nothing, intent
		// is null and getComponent below throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the started screen is exactly the expected class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}
}
