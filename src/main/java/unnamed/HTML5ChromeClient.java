/*
 * Swaps the web view for the page's full-screen custom view. onShowCustomView puts the view into
 * the HTML5WebView's video container, records the view and its callback there, and hides the web
 * view; onHideCustomView undoes each step and notifies the callback. The stored custom view is the
 * shared state that tells the two calls apart.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;

import co.selbera.sixdegrees.utils.HTML5WebView;

/**
 * Chrome client of HTML5WebView: plays HTML5 video full screen by showing the page's custom view
 * in the web view's video container, and takes it down again when the page or the user ends it.
 */
public final class HTML5ChromeClient extends WebChromeClient {
	private final HTML5WebView webView;

	private HTML5ChromeClient(HTML5WebView webView) {
		this.webView = webView;
	}

	/**
	 * The extra byte only selects this public constructor.
	 */
	public HTML5ChromeClient(HTML5WebView webView, byte unused) {
		this(webView);
	}

	@Override
	public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one custom view at a time; a second one is refused at once.
		if (HTML5WebView.getCustomView(webView) != null) {
			callback.onCustomViewHidden();
			return;
		}
		HTML5WebView.getVideoContainer(webView).addView(view);
		HTML5WebView.getVideoContainer(webView).setVisibility(View.VISIBLE);
		HTML5WebView.setCustomView(webView, view);
		HTML5WebView.setCustomViewCallback(webView, callback);
		webView.setVisibility(View.GONE);
	}

	@Override
	public final void onHideCustomView() {
		View customView = HTML5WebView.getCustomView(webView);
		// Nothing is shown, so there is nothing to undo or report.
		if (customView == null) {
			return;
		}
		customView.setVisibility(View.GONE);
		HTML5WebView.getVideoContainer(webView).removeView(customView);
		HTML5WebView.getVideoContainer(webView).setVisibility(View.GONE);
		HTML5WebView.setCustomView(webView, null);
		// The callback stored at show time is told that the view is gone, so the page can leave
		// full screen.
		HTML5WebView.getCustomViewCallback(webView).onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
	}
}
