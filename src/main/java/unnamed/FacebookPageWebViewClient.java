/*
 * Web view client that dismisses FacebookProfileFragment's progress dialog whenever a page
 * finishes loading; hideProgress tolerates an already dismissed dialog or a detached activity.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FacebookPageWebViewClient  extends WebViewClient {
	private FacebookProfileFragment fragment = null;

	FacebookPageWebViewClient(FacebookProfileFragment facebookProfileFragment) {
		this.fragment = facebookProfileFragment;
	}
	
	@Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.hideProgress();
    }
}
