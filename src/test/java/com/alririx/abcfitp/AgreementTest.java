/*
 * Checks that each link on the launch screen opens AgreementActivity on its bundled asset page,
 * and that the page's WebView clients show or hide the retry view according to the page title.
 * Each call to open performs a full granted launch of a new MainActivity before the click.
 */
package com.alririx.abcfitp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;

/**
 * The two agreement pages behind the launch screen's links, and the retry view of H5Fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    @Rule
    public AppHarness app = new AppHarness();

    /**
     * Returns the activity the click started; AppHarness.next fails if the click started anything
     * else.
     */
    private AgreementActivity open(int linkId) {
        MainActivity main = app.launch(true).get();
        main.findViewById(linkId).performClick();
        return AppHarness.next(main, AgreementActivity.class);
    }

    @Test
    public void linksOpenTheUserAgreementAndThePrivacyPolicy() throws Exception {
        assertPage(open(R.id.tvUserAgree), "Vef_USERINFO_C.html");
        assertPage(open(R.id.tvPrivacy), "Vef_PRIVATE.html");
    }

    private static void assertPage(AgreementActivity page, String asset) throws Exception {
        WebView webView = page.findViewById(R.id.webView);
        // The WebView only records the URL, so the asset is also opened and must hold at least one
        // byte; a renamed or empty asset therefore fails too.
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void anErrorTitleShowsTheRetryViewAndAGoodPageHidesIt() {
        AgreementActivity page = open(R.id.tvPrivacy);
        WebView webView = page.findViewById(R.id.webView);
        View retry = page.findViewById(R.id.tvNextException);
        ShadowWebView shadow = shadowOf(webView);
        // For each title, the title reaches the chrome client first, and visibility is checked
        // only after onPageFinished.
        for (String title : new String[]{"Error", "404 Not Found", "HTTP 405"}) {
            shadow.getWebChromeClient().onReceivedTitle(webView, title);
            shadow.getWebViewClient().onPageFinished(webView, "");
            assertEquals(title, View.VISIBLE, retry.getVisibility());
            // Retry reloads the page; a title without error, 404 or 405 hides the retry view.
            retry.performClick();
            // Hiding the view within the loop means each following error title starts from GONE,
            // so it must make the view visible again.
            shadow.getWebChromeClient().onReceivedTitle(webView, "Privacy Policy");
            shadow.getWebViewClient().onPageFinished(webView, "");
            assertEquals(View.GONE, retry.getVisibility());
        }
    }
}
