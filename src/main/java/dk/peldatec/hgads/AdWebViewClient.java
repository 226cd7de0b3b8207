package dk.peldatec.hgads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of an ad page in the browser, so the ad frame keeps showing the ad.
 */
public class AdWebViewClient extends WebViewClient {

    private Activity mContext;

    public AdWebViewClient(Activity context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
