/*
 * Checks that WebViewActivity, started from an Intent built here and run through setup by open,
 * puts the title extra in the top_title view and loads the url extra into its WebView. In the
 * second case the url extra is empty, and a type and ggid are given instead. The test then expects
 * the page that WebviewUrls.getYHXQUrl builds for that ggid. Robolectric's shadow WebView records
 * the last URL passed to it, so the test only compares strings.
 */
package com.rentabex.belmeza.activities.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.constant.WebviewUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * setup runs create, start and resume, so the views and the first load already exist when the
     * activity is returned.
     */
    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTitleAndLoadsTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", "http://help.example/app");
        intent.putExtra("title", "帮助");
        WebViewActivity activity = open(intent);

        assertEquals("帮助", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        WebView webview = (WebView) activity.findViewById(R.id.webview);
        assertEquals("http://help.example/app", shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlOpensTheInAppPageOfItsType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // An empty string, not a missing extra, is what this case passes.
        intent.putExtra("url", "");
        intent.putExtra("type", WebviewUrls.WEBVIEW_YHXQ);
        intent.putExtra("ggid", "42");
        WebViewActivity activity = open(intent);

        WebView webview = (WebView) activity.findViewById(R.id.webview);
        // The expected URL comes from the same WebviewUrls call with the same activity and id
        // "42", so the test keeps up with any change in how that URL is built.
        assertEquals(WebviewUrls.getYHXQUrl(activity, "42"), shadowOf(webview).getLastLoadedUrl());
    }
}
