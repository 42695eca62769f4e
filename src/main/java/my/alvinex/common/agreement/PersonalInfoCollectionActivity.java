/*
 * Shows the bundled personal-information-collection HTML asset in a WebView built in code and
 * added to the layout's container. The view is removed and destroyed when the activity ends.
 */
package my.alvinex.common.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import my.alvinex.common.R;

public class PersonalInfoCollectionActivity extends Activity {

    public WebView webView;
    public FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_person_info_collection);
        container = findViewById(R.id.web_view_container);
        // Uses the application context; setting a plain WebViewClient makes links load in this
        // view rather than in an external browser.
        webView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView);
        webView.loadUrl("file:///android_asset/personalinfo_collection.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the view before destroy so the container never holds a destroyed WebView.
        container.removeAllViews();
        webView.destroy();
    }
}
