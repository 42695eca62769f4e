/*
 * Shows the privacy summary HTML asset in a full-size WebView built in code inside the layout's
 * container, and releases it when the activity is destroyed.
 */
package my.alvinex.common.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import my.alvinex.common.R;

public class PrivacySummaryActivity extends Activity {

    public WebView webView;
    public FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_privacy_summary);
        container = findViewById(R.id.web_view_container);
        // Application context is used for the WebView; a plain WebViewClient keeps clicked links
        // loading in place.
        webView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView);
        webView.loadUrl("file:///android_asset/privacy_summary.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is removed from the container before destroy so no destroyed view remains
        // attached.
        container.removeAllViews();
        webView.destroy();
    }
}
