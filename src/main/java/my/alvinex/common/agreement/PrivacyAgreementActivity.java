/*
 * Displays the privacy policy HTML asset in a WebView created in code and inserted into the
 * layout's container. Teardown happens in onDestroy.
 */
package my.alvinex.common.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import my.alvinex.common.R;

public class PrivacyAgreementActivity extends Activity {

    public WebView webView;
    public FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_privacy);
        container = findViewById(R.id.web_view_container);
        // Created from the application context; the default WebViewClient keeps navigation inside
        // this WebView instead of handing it off.
        webView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView);
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detach first, then destroy, so the layout never keeps a destroyed view.
        container.removeAllViews();
        webView.destroy();
    }
}
