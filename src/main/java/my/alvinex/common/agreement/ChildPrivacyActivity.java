/*
 * Shows a bundled HTML page from the app's assets in a full-size WebView. The WebView is built in
 * code, placed in the layout's container, and torn down in onDestroy.
 */
package my.alvinex.common.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import my.alvinex.common.R;

public class ChildPrivacyActivity extends Activity {

    public WebView webView;
    public FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_child_privacy);
        container = findViewById(R.id.web_view_container);
        // Built with the application context; the default WebViewClient keeps link loads inside
        // this view instead of opening another app.
        webView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView);
        webView.loadUrl("file:///android_asset/child_privacy.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its container before destroying it, so no destroyed view stays
        // in the layout.
        container.removeAllViews();
        webView.destroy();
    }
}
