/*
 * Keeps every page load inside the WebView. shouldOverrideUrlLoading logs the requested URL and
 * returns false, so the WebView loads the URL itself instead of passing it to another app.
 */
package unnamed;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.selbera.sixdegrees.utils.HTML5WebView;

public final class HTML5WebViewClient extends WebViewClient
{
  private HTML5WebViewClient(HTML5WebView paramHTML5WebView)
  {
  }

  public HTML5WebViewClient(HTML5WebView paramHTML5WebView, byte paramByte)
  {
    this(paramHTML5WebView);
  }

  /**
   * Adds nothing to the default page-finished handling.
   */
  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    Log.i("Six Degrees", "shouldOverrideUrlLoading: " + paramString);
    return false;
  }
}
