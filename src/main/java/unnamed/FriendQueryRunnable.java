/*
 * Builds a profile query from the contact name passed to the picker and sends it through the
 * active SDK session on the calling thread, waiting for it to finish. The results go to
 * FqlResponseCallback for the picker fragment.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

final class FriendQueryRunnable implements Runnable {
    private FriendPickerFragment fragment;

    FriendQueryRunnable(FriendPickerFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        Session session = Session.getActiveSession();
        // Escape backslashes and quotes so the name stays inside the FQL string literals
        String name = String.valueOf(fragment.contactName).replace("\\", "\\\\").replace("'", "\\'");
        // For the name Ann, this yields: SELECT id,  username, name, pic_square, url FROM profile
        // WHERE CONTAINS('Ann') and strpos(lower(name),lower('Ann'))>=0 and type='user'.
        String fqlQuery = (new StringBuilder())
            .append("SELECT id,  username, name, pic_square, url FROM profile WHERE CONTAINS('")
            .append(name)
            .append("')").append(" and strpos(lower(name),lower('")
            .append(name)
            .append("'))>=0")
            .append(" and type='user'").toString();
        Bundle bundle = new Bundle();
        bundle.putString("q", fqlQuery);
        Request request = new Request(session, "/fql", bundle, HttpMethod.GET, new FqlResponseCallback(fragment));

        // Blocks the current thread until the request and its callback have finished, which is why
        // it is started on a separate Thread.
        Request.executeBatchAndWait(request);
    }
}
