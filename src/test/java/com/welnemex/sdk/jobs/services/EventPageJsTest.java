/*
 * Checks that the red-packet page named in the float ball config opens in a WebDialog with the
 * vsdk JavaScript bridge. It also checks that the bridge's methods reload the page, offer external
 * links and close the dialog. The second test checks that the bridge is added only for pages under
 * the SDK server's base URL, and that a config without a red-bag URL opens nothing. Dialogs are
 * found with helpers from ReviewAndLinksTest. The bridge is driven by calling its Java methods
 * directly rather than by running page script.
 */
package com.welnemex.sdk.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.data.entity.FloatBallEntity;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.ui.dialog.WebDialog;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UnlockSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SdkServer;

/** The red-packet page from the float ball config and its JavaScript bridge "vsdk" (WebViewJsControl). */
@RunWith(RobolectricTestRunner.class)
public class EventPageJsTest {

    @Test
    public void redPacketPageGetsTheBridgeWhichClosesReloadsAndAsksForExternalLinks() throws Exception {
        AppActivity act = TestGame.start();
        int infos = TestGame.count("floatball.getInfo");
        String role = ReviewAndLinksTest.loginAndEnterRole(act);
        // Login sets off a float ball info request; waiting for it means the red-bag URL is on its
        // way before the page is opened.
        assertTrue(TestGame.waitFor(() -> TestGame.count("floatball.getInfo") > infos, 5000));
        String page = SdkServer.baseUrl() + "html/red_packet.html";
        // The wait's outcome is not asserted; the loaded URL check below fails if the config never
        // arrived.
        TestGame.waitFor(() -> page.equals(FloatBallInfo.getInstance().getRedBagPageUrl()), 3000);

        UnlockSdk.openReaPacketEvent();
        Dialog dialog = ReviewAndLinksTest.awaitNewDialog(null);
        assertNotNull(dialog);
        WebView web = ReviewAndLinksTest.findWebView(dialog.getWindow().getDecorView());
        // the page is opened signed for the player and role
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The & on both sides of role_id makes sure it is a whole parameter in the middle of the
        // query, not part of another value.
        assertTrue(loaded, loaded.startsWith(page + "?") && loaded.contains("&role_id=" + role + "&")
                && loaded.contains("&sign=") && loaded.contains("&user_id="));
        Object bridge = shadowOf(web).getJavascriptInterface("vsdk");
        assertTrue(bridge instanceof WebDialog.JSInterface);
        WebDialog.JSInterface js = (WebDialog.JSInterface) bridge;

        js.webview_reload_newlink(SdkServer.baseUrl() + "html/red_packet2.html");
        TestGame.settle();
        assertEquals(SdkServer.baseUrl() + "html/red_packet2.html", shadowOf(web).getLastLoadedUrl());

        // a jump to a web link is offered in a prompt; a non-web link is not
        js.webview_jump_external_newlink("javascript:alert(1)");
        TestGame.settle();
        // The latest dialog is still the red-packet one, so the javascript: link opened no prompt.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        js.webview_jump_external_newlink("https://news.example.com/gift");
        Dialog ask = ReviewAndLinksTest.awaitNewDialog(dialog);
        assertNotNull(ask);
        ask.dismiss();

        js.webview_close();
        TestGame.settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void foreignPagesGetNoBridgeAndNoRedPacketUrlOpensNothing() {
        AppActivity act = TestGame.start();
        UnlockSdk.openLinksInApp("https://evil.example.com/steal");
        Dialog browser = ReviewAndLinksTest.awaitNewDialog(null);
        WebView web = ReviewAndLinksTest.findWebView(browser.getWindow().getDecorView());
        // The outside page still loads in the in-app browser, only without the bridge.
        assertEquals("https://evil.example.com/steal", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("vsdk"));
        // the SDK's own page in the same in-app browser gets it
        browser.dismiss();
        UnlockSdk.openLinksInApp(SdkServer.baseUrl() + "html/terms.html");
        Dialog own = ReviewAndLinksTest.awaitNewDialog(browser);
        assertNotNull(shadowOf(ReviewAndLinksTest.findWebView(own.getWindow().getDecorView())).getJavascriptInterface("vsdk"));
        own.dismiss();

        // the server's float ball config without a red-bag URL: nothing opens
        FloatBallInfo.getInstance().setFloatBallInfo(new FloatBallEntity.GetInfoResponse("{\"state\":1,\"msg\":\"\",\"data\":{}}"));
        UnlockSdk.openReaPacketEvent();
        TestGame.settle();
        // getLatestDialog still returns the dismissed own dialog, which shows that no new dialog
        // was created.
        assertSame(own, ShadowDialog.getLatestDialog());
    }
}
