/*
 * Displays the user agreement HTML asset in a full-size WebView built in code inside the layout's
 * container; onDestroy removes and destroys it.
 */
package my.alvinex.common.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import my.alvinex.common.R;

public class UserAgreementActivity extends Activity {

    public WebView webView;
    public FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_user);
        container = findViewById(R.id.web_view_container);
        // The WebView gets the application context, and the default WebViewClient keeps link loads
        // inside it instead of passing them out.
        webView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView);
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove first, then destroy, so no destroyed WebView is left attached.
        container.removeAllViews();
        webView.destroy();
    }
}
