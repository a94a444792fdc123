/*
 * Builds the same profile query as FriendQueryRunnable, but from the text in the picker's search
 * field. It sends the query through the active SDK session, waits for it to finish, and passes the
 * results to FqlResponseCallback for the picker.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

final class SearchQueryRunnable implements Runnable {
    private SearchClickListener listener;

    SearchQueryRunnable(SearchClickListener searchListener) {
        listener = searchListener;
    }

    public final void run() {
        Session session = Session.getActiveSession();
        // Escape backslashes and quotes so the search text stays inside the FQL string literals
        String searchText = listener.fragment.searchField.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
        // For the text Ann Lee, the condition reads CONTAINS('Ann Lee') and
        // strpos(lower(name),lower('Ann Lee'))>=0 and type='user'.
        String fqlQuery = (new StringBuilder()).append("SELECT id,  username, name, pic_square, url FROM profile WHERE CONTAINS('").append(searchText).append("')").append(" and strpos(lower(name),lower('").append(searchText).append("'))>=0").append(" and type='user'").toString();
        Bundle bundle = new Bundle();
        bundle.putString("q", fqlQuery);
        Request request = new Request(session, "/fql", bundle, HttpMethod.GET, new FqlResponseCallback(listener.fragment));
        // Blocks this worker thread until the request and its callback have finished.
        Request.executeBatchAndWait(request);
    }
}
