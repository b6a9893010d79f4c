/*
 * WebView used to show HTML text on a transparent background with a default font size of 14. Plain
 * strings and Spanned text both end in one loadDataWithBaseURL call, and null input is shown as
 * empty content.
 */
package com.obrilio.travelapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.obrilio.util.StringUtils;

public class DescriptionView extends WebView {

    public DescriptionView(Context context) {
        super(context);
        initialize();
    }

    public DescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public DescriptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @TargetApi(21)
    public DescriptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // A fully transparent background, so whatever lies behind the view shows through the page.
        setBackgroundColor(0x00000000);
        getSettings().setDefaultFontSize(14);
    }

    public void setHtml(String html) {
        if(html == null) {
            html = StringUtils.emptyString();
        }
        // Null base URL and history URL; the markup is loaded as UTF-8 HTML.
        loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
    }

    /**
     * Spanned text is turned back into HTML markup; null goes through the String overload, which
     * maps it to an empty string.
     */
    public void setHtml(Spanned html) { 
        if(html == null) {
            setHtml((String) null);
            return;
        }
        setHtml(Html.toHtml(html));
    }
}
