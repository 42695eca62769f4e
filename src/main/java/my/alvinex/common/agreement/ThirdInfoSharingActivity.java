/*
 * Shows the third-party sharing HTML asset in a WebView created in code and added to the layout's
 * container, releasing it when the activity is destroyed.
 */
package my.alvinex.common.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import my.alvinex.common.R;

public class ThirdInfoSharingActivity extends Activity {

    public WebView webView;
    public FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_third_sharing);
        container = findViewById(R.id.web_view_container);
        // Built with the application context; with a plain WebViewClient, links open inside this
        // view instead of another app.
        webView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView);
        webView.loadUrl("file:///android_asset/third_sharing.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching before destroy leaves the container without a dead WebView.
        container.removeAllViews();
        webView.destroy();
    }
}
