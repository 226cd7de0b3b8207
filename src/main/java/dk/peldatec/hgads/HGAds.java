/*
 * Shows a full-size web page inside a given FrameLayout, loaded from an ad path chosen by the
 * locale, with a close button laid over it. show() builds both views and reveals the container.
 * hide() tears them down, and the close button also calls it. mWebView is only created by show(),
 * so show() must run before hide().
 */
package dk.peldatec.hgads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HGAds {

    private Activity mContext;
    private FrameLayout mContainer;
    private WebView mWebView;
    /**
     * Lower-cased once in the constructor, so the exact equals checks in getCountry match "EN" as
     * well as "en".
     */
    private String mLocale;

    public HGAds(Activity context, String locale, FrameLayout container) {
        mContext = context;
        mLocale = locale.toLowerCase();
        mContainer = container;
    }

    public void show() {
        // The web view is added before the close button, so the button draws on top of it.
        initWebView();
        initCloseButton();
        mContainer.setVisibility(View.VISIBLE);

    }

    public void hide() {
        mWebView.destroy();
        mContainer.removeAllViews();
        // GONE, not INVISIBLE, so the empty container takes no layout space.
        mContainer.setVisibility(View.GONE);
    }

    private void initWebView() {
        mWebView = new WebView(mContext);

        FrameLayout.LayoutParams wvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(wvParams);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new AdWebViewClient(mContext));
        // The page path comes from getCountry; for example, locale "sv" loads se/index.html.
        mWebView.loadUrl("https://ads.adserver.example/ggapp/" + getCountry());

        mContainer.addView(mWebView);
    }

    private void initCloseButton() {
        ImageView btnClose = new ImageView(mContext);
        btnClose.setImageResource(R.drawable.btn_close);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // Margins are in raw pixels: 5 from the top and 5 from the right.
        params.setMargins(0, 5, 5, 0);
        btnClose.setLayoutParams(params);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        mContainer.addView(btnClose);
    }

    // Maps the locale to the ad folder of its country
    private String getCountry() {
        // English shares the Danish folder. Any locale not listed becomes the folder name itself,
        // so "fi" gives fi/index.html.
        if (mLocale.equals("en") || mLocale.equals("da")) {
            return "dk/index.html";
        } else if(mLocale.equals("et")) {
            return "ee/index.html";
        } else if(mLocale.equals("sv")) {
            return "se/index.html";
        } else if(mLocale.equals("lt")) {
            return "li/index.html";
        }

        return mLocale + "/index.html";
    }
}
