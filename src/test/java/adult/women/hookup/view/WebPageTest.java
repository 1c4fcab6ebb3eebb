/*
 * Checks that tapping the "Terms of Use" link on WelcomeActivity opens H5Activity on the terms
 * page. The test finds the link as a ClickableSpan over a fixed range of the agreement text and
 * calls its onClick. It reads the URL from the intent that was started and builds H5Activity with
 * that same intent. It then checks that the WebView loaded that URL and that the local server
 * really serves a page with the terms heading there.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.net.Url;
import adult.women.hookup.testing.SignInSupport;
import adult.women.hookup.view.activity.H5Activity;
import adult.women.hookup.view.activity.WelcomeActivity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import webapi.WebApiServer;

/** The Terms of Use link on Welcome opens H5Activity on the stand-in's page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server started here serves the web page fetched at the end of the test.
        server = SignInSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void termsLinkOpensTheTermsPage() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView agreement = welcome.findViewById(R.id.mAgreementTv);
        // Characters 32 to 44 cover the 12 letters of "Terms of Use"; the next line checks that,
        // so a text change fails there and not with a wrong link.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(32, 44, ClickableSpan.class);
        assertEquals("Terms of Use", agreement.getText().subSequence(32, 44).toString());
        // The link's handler is called directly, because Robolectric does not turn a tap on the
        // text view into a span click.
        links[0].onClick(agreement);

        Intent page = shadowOf(welcome).getNextStartedActivity();
        String url = page.getStringExtra("URL");
        // The URL must be based on Url.baseUrl and carry the package name and platform query;
        // extra parameters after them are allowed.
        assertTrue(url.startsWith(Url.baseUrl + "index/webpage/useagreement?package_name=adult.women.hookup&platform=android"));
        // Reusing the started intent checks that H5Activity reads the same "URL" extra that
        // Welcome put in.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, page).setup().get();
        WebView web = h5.findViewById(R.id.mWebView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView does not fetch pages, so the URL is opened directly to prove the
        // server answers it with the terms page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Terms of Use</h1>"));
        }
    }
}
