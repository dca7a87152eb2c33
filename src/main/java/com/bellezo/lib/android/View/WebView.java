/*
 * Extends the platform WebView so that HTML passed as a string, or read from an asset file, is
 * loaded with a generated header in front of it. The header is a style block with an @font-face
 * rule for the chosen font and optional forced styles, followed by optional stylesheet and script
 * tags. The setters only store values, so they must be called before a load call to affect the
 * next page. Touch handling can be switched off. A private helper builds a navigation client that
 * tracks redirects in two flags.
 */
package com.bellezo.lib.android.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import com.bellezo.lib.android.Font.Fonts;

import java.io.IOException;
import java.io.InputStream;

public class WebView extends android.webkit.WebView {

    public static final int LAYOUT_DIRECTION_RTL = 0;
    public static final int LAYOUT_DIRECTION_LTR = 1;
    /**
     * Shared between the client callbacks built in init(): loadingFinished is false while a page
     * is in progress, and redirect marks a URL override that arrived before the current load
     * finished.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    private Fonts font = Fonts.IranSans;
    private int size = 18;
    private int lineHeight = 25;
    private boolean gestureEnabled = true;
    private boolean useDefaultStyles = true;
    private String css = null;
    private String js = null;
    private int direction = LAYOUT_DIRECTION_LTR;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    private void init() {
        // When this client is installed, every navigation stays inside this view rather than being
        // handed to another app.
        this.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String urlNewString) {
                // A new URL arriving while a load is still running is counted as a redirect, not
                // as a fresh navigation.
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                view.loadUrl(urlNewString);
                // Returning true tells the platform the URL was handled here, since loadUrl was
                // already called on the same view.
                return true;
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                loadingFinished = false;
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                // A finish event during a redirect chain only clears the redirect flag;
                // loadingFinished stays false until a finish arrives with no pending redirect.
                if (!redirect) {
                    loadingFinished = true;
                }

                if (loadingFinished && !redirect) {
                    // Loading has really finished; nothing else to do here
                } else {
                    redirect = false;
                }
            }
        });
    }

    public void loadData(String data) {
        // Using the asset base URL lets relative font, CSS and JS paths in the header and the data
        // resolve inside the app's assets folder.
        this.loadDataWithBaseURL("file:///android_asset/", generateHeader() + data, "text/html", "UTF-8", null);
    }

    public void loadFromAssets(String fileName) {
        String data = "";
        try {
            InputStream is = this.getContext().getAssets().open(fileName);

            // Buffer size comes from available(); if opening or reading throws, data stays empty
            // and only the header is loaded.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            data = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.loadDataWithBaseURL("file:///android_asset/", generateHeader() + data, "text/html", "UTF-8", null);
    }

    public void setFont(Fonts font) {
        this.font = font;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void loadCssFromAssets(String css) {
        this.css = css;
    }

    public void loadJsFromAssets(String js) {
        this.js = js;
    }

    private String generateHeader() {
        // The font is declared under the family name myCustomFont, which the default styles below
        // apply to every element.
        String templateCss = "<style type='text/css'>@font-face {" +
                "    font-family: myCustomFont;" +
                "    src: url('" + this.font.AddressFromAsset + "')" +
                "}";
        if (this.useDefaultStyles) {
            templateCss += "* {" +
                    "    font-family: myCustomFont !important;" +
                    "    direction: rtl !important;" +
                    "    font-size: " + (int) (this.size * this.font.scaleFactor) + "px !important;" +
                    "    text-align: justify;" +
                    "    line-height: " + this.lineHeight + "px !important;" +
                    "}";
        }
        templateCss += "</style>";
        if (this.css != null) {
            // The stored value is used as a relative href, so a plain asset file name resolves
            // against the asset base URL of the load calls.
            templateCss += "<link rel='stylesheet' type='text/css' href='" + this.css + "' />";
        }
        if (this.js != null) {
            templateCss += "<script type='text/javascript' src='" + this.js + "'></script>";
        }
        return templateCss;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When gestures are disabled, the super call is skipped and false is returned, so the view
        // does not consume the touch.
        return gestureEnabled && super.onTouchEvent(ev);
    }

    /**
     * Returns this so it can be chained before a load call.
     */
    public WebView setUseDefaultStyles(boolean useDefaultStyles) {
        this.useDefaultStyles = useDefaultStyles;
        return this;
    }
}
