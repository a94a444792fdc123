/*
 * A WebView subclass that, when constructed, builds its own wrapper layout and places itself
 * inside it, so a host shows getRootLayout() rather than the view itself. init inflates a layout
 * holding a main content frame and a fullscreen frame, adds the web view to the content frame,
 * installs the chrome and web clients and sets the web settings. The static accessors take an
 * instance and read or write its private custom-view, callback, container and context fields for
 * code outside this class. The back key steps back through page history only while no custom view
 * is stored.
 */
package co.selbera.sixdegrees.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import unnamed.HTML5WebViewClient;
import unnamed.HTML5ChromeClient;

public class HTML5WebView extends WebView
{
  /**
   * Shared by every instance; -1 is MATCH_PARENT, so the inflated layout fills the root frame in
   * both directions.
   */
  private static FrameLayout.LayoutParams fullScreenLayoutParams;
  private WebChromeClient.CustomViewCallback customViewCallback;
  private FrameLayout inflatedLayout;
  private FrameLayout rootLayout;
  private HTML5ChromeClient chromeClient;
  private FrameLayout webContainer;
  private Context appContext;
  private FrameLayout videoContainer;
  private View customView;
  private Activity activity;
  
  static {
    HTML5WebView.fullScreenLayoutParams = new FrameLayout.LayoutParams(-1, -1);
  }
  
  /**
   * Static accessors take the instance as their argument, so outside code can reach these private
   * fields without an instance method.
   */
  public static Context getAppContext(final HTML5WebView h5wv) {
    return h5wv.appContext;
  }
  
  public static View getCustomView(final HTML5WebView h5wv) {
    return h5wv.customView;
  }
  
  public static void setCustomView(final HTML5WebView h5wv, final View customView) {
    h5wv.customView = customView;
  }
  
  public static FrameLayout getVideoContainer(final HTML5WebView h5wv) {
    return h5wv.videoContainer;
  }
  
  public static void setCustomViewCallback(final HTML5WebView h5wv, final WebChromeClient.CustomViewCallback customViewCallback) {
    h5wv.customViewCallback = customViewCallback;
  }
  
  public static WebChromeClient.CustomViewCallback getCustomViewCallback(final HTML5WebView h5wv) {
    return h5wv.customViewCallback;
  }
  
  @SuppressLint({ "SetJavaScriptEnabled" })
  private void init(final Context context) {
    this.appContext = context;
    // The constructor's context must be an Activity; any other Context makes this cast throw
    // ClassCastException during construction.
    this.activity = (Activity)this.appContext;
    this.rootLayout = new FrameLayout(context);
    // Inflated with a null parent so that it is attached explicitly to rootLayout below with the
    // full-screen params.
    this.inflatedLayout = (FrameLayout)LayoutInflater.from(this.activity).inflate(R.layout.html5_webview_custom_screen, null);
    this.webContainer = (FrameLayout)this.inflatedLayout.findViewById(R.id.main_content);
    this.videoContainer = (FrameLayout)this.inflatedLayout.findViewById(R.id.fullscreen_custom_content);
    this.rootLayout.addView(this.inflatedLayout, HTML5WebView.fullScreenLayoutParams);
    // Both clients get a reference to this view, which lets them reach its state through the
    // static accessors.
    this.chromeClient = new HTML5ChromeClient(this, (byte)0);
    this.setWebChromeClient(this.chromeClient);
    this.setWebViewClient(new HTML5WebViewClient(this, (byte)0));
    final WebSettings settings = this.getSettings();
    settings.setBuiltInZoomControls(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setSavePassword(false);
    settings.setSaveFormData(true);
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // After this the view already has a parent, so adding it to another ViewGroup throws
    // IllegalStateException; display getRootLayout() instead.
    this.webContainer.addView(this);
  }
  
  public HTML5WebView(final Context context) {
    super(context);
    this.init(context);
  }
  
  public HTML5WebView(final Context context, final AttributeSet set) {
    super(context, set);
    this.init(context);
  }
  
  public HTML5WebView(final Context context, final AttributeSet set, final int n) {
    super(context, set, n);
    this.init(context);
  }
  
  /**
   * The outermost frame of the wrapper built in init; this is what a host should add to its own
   * layout.
   */
  public final FrameLayout getRootLayout() {
    return this.rootLayout;
  }
  
  @Override
  public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
    // Key code 4 is KEYCODE_BACK; history navigation is used only while customView is null,
    // otherwise the event goes to WebView's default handling.
    if (n == 4 && this.customView == null && this.canGoBack()) {
      this.goBack();
      return true;
    }
    return super.onKeyDown(n, keyEvent);
  }
}
