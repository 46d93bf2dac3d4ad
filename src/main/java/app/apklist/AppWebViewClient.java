/*
 * Keeps link navigation inside the same WebView by loading each requested URL there and reporting
 * the load as handled.
 */
package app.apklist;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mondalapps.shareapk.MainActivity;

public class AppWebViewClient extends WebViewClient {

    public AppWebViewClient(MainActivity activity) {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
