/*
 * Tests for the share picker, the invite link and direct shares to Facebook, Twitter and WeChat.
 * The picker is a ShareDialog whose layout_share_ll holds one button per target. targets reads
 * their labels in order, and target finds a button by a tag equal to its label's resource id as
 * text. Each share reports through a TestGame.Result that ends as success, cancelled or error.
 * Before sharing, the tests set up accounts and allowed answers through static calls on the other
 * apps' classes, and OtherApps runs the screens those apps open.
 */
package com.welnemex.sdk.jobs.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.welnemex.sdk.OtherApps;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.ShareDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The share picker and the invite link; direct platform shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The picker's target buttons, by label. */
    private static List<String> targets(Dialog d) {
        // Labels come back in button order, so the lists compared against them must be in the same
        // order.
        List<String> labels = new ArrayList<>();
        ViewGroup list = d.findViewById(R.id.layout_share_ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(R.id.view_iconbutton_tv)).getText()));
        }
        return labels;
    }

    private static View target(Dialog d, int labelRes) {
        ViewGroup list = d.findViewById(R.id.layout_share_ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each button's tag is its label resource id as a string. When no button matches this
            // returns null, and the caller's performClick then throws.
            if (String.valueOf(labelRes).equals(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static Dialog showingPicker() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first: returns the latest picker still showing, or null.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof ShareDialog && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Dialog picker() {
        // Returns the picker once shown, failing the test if none appears within two seconds.
        TestGame.waitFor(() -> showingPicker() != null, 2000);
        Dialog d = showingPicker();
        assertNotNull(d);
        return d;
    }

    @Test
    public void linkSharedThroughTheSystemSheetAndInviteLinkForTheLoggedInPlayer() {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();
        BulletinTest.freshGuest(activity);

        TestGame.Result<String> shared = new TestGame.Result<>();
        game.shareLinkDialogPopUp(activity, "https://game.example/event", null, "Event", "Join us", "#event", "ext", shared);
        Dialog d = picker();
        // A link can go to every target, so all seven buttons appear, in this order.
        assertEquals(Arrays2.of(activity, R.string.vsdk_share_type_facebook_posts, R.string.vsdk_share_type_messenger_friends,
                R.string.vsdk_share_type_twitter_tweets, R.string.vsdk_share_type_wechat_session,
                R.string.vsdk_share_type_wechat_timeline, R.string.vsdk_share_type_wechat_favorite,
                R.string.vsdk_share_type_more), targets(d));

        shadowOf(activity).clearNextStartedActivities();
        // "More" closes the picker and starts the system chooser, whose EXTRA_INTENT holds the
        // send intent with the text.
        target(d, R.string.vsdk_share_type_more).performClick();
        assertFalse(d.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must hold the description, the link and the hashtag.
        assertTrue(text, text.contains("Join us") && text.contains("https://game.example/event") && text.contains("#event"));
        // Answering the chooser with RESULT_OK is what turns the share into a success.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        shared.await();
        assertTrue(shared.success);

        // the invite link for the logged-in player and role
        String link = game.getGameInviteShareLink(activity, "7", "S7", "role9", "Hero", 12, "INV1");
        Uri uri = Uri.parse(link);
        assertEquals(link, "download", uri.getQueryParameter("ac"));
        // The expected game id is 1000, and user_id must come from the login.
        assertEquals("1000", uri.getQueryParameter("game_id"));
        assertFalse(uri.getQueryParameter("user_id").isEmpty());
        assertEquals("7", uri.getQueryParameter("server_id"));
        assertEquals("role9", uri.getQueryParameter("role_id"));
        assertEquals("INV1", uri.getQueryParameter("invite_code"));
        // harmless: any empty field gives no link
        assertEquals("", game.getGameInviteShareLink(activity, "7", "S7", "role9", "Hero", 12, ""));
    }

    @Test
    public void pickerOffersOnlyFittingTargetsAndReportsCancel() {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();

        // text cannot go to Facebook: the picker has no Facebook buttons
        TestGame.Result<String> text = new TestGame.Result<>();
        game.shareTextDialogPopUp(activity, "Hello", "#tag", text);
        Dialog d = picker();
        // Plain text offers no Facebook or Messenger buttons; Twitter, the three WeChat targets
        // and "more" remain.
        assertEquals(Arrays2.of(activity, R.string.vsdk_share_type_twitter_tweets, R.string.vsdk_share_type_wechat_session,
                R.string.vsdk_share_type_wechat_timeline, R.string.vsdk_share_type_wechat_favorite,
                R.string.vsdk_share_type_more), targets(d));
        // tapping outside the targets cancels
        d.cancel();
        assertTrue(text.await().cancelled);
        assertFalse(d.isShowing());

        // a photo picked for a Facebook post goes to Facebook (its stand-in dialog answers cancel)
        TestGame.Result<String> photo = new TestGame.Result<>();
        game.sharePhotoDialogPopUp(activity, new java.io.File(activity.getCacheDir(), "p.png"), "Look", "#tag", photo);
        Dialog p = picker();
        target(p, R.string.vsdk_share_type_facebook_posts).performClick();
        // Facebook's dialog answers cancelled here, and that result reaches the game.
        assertTrue(photo.await().cancelled);
    }

    @Test
    public void directFacebookSharesReachItsDialog() {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();

        TestGame.Result<String> fb = new TestGame.Result<>();
        // A direct link share goes straight to Facebook's dialog without the picker.
        game.fbShareLink(activity, 0, "https://game.example/event", "#event", fb);
        assertTrue("the Facebook dialog's answer reaches the game", fb.await().cancelled);

        TestGame.Result<String> fbEmpty = new TestGame.Result<>();
        game.fbSharePhoto(activity, 0, "#tag", new ArrayList<Bitmap>(), fbEmpty);
        // An empty bitmap list fails with an error.
        assertNotNull(fbEmpty.await().error);

        TestGame.Result<String> fbPhoto = new TestGame.Result<>();
        game.fbSharePhoto(activity, 1, "#tag", Collections.singletonList(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), fbPhoto);
        // With one bitmap the photo share reaches Facebook's dialog, which answers cancelled.
        assertTrue(fbPhoto.await().cancelled);
    }

    /** Runs the Twitter screens a tweet opens (the sign-in when no one is signed in, then the composer); returns the composer's intent. */
    private static Intent tweetScreens(Activity game) throws Exception {
        Intent screen;
        // Runs each screen started for a result until the composer comes up. When no one is signed
        // in, the sign-in screen runs first.
        do {
            screen = OtherApps.runForResult(game);
        } while (!screen.getComponent().getClassName().equals(ComposerActivity.class.getName()));
        return screen;
    }

    private static File photo(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 4x4 PNG into the cache, so the shared file exists and can be attached.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void tweetSentFromThePickerAndOneCancelled() throws Exception {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();
        // A unique account means the tweet is posted as a signed-in player.
        OAuthActivity.putAccount("tw-" + System.nanoTime(), "secret");

        // the Twitter button tweets the photo as the signed-in player
        ComposerActivity.allowTweet();
        TestGame.Result<String> sent = new TestGame.Result<>();
        game.sharePhotoDialogPopUp(activity, photo(activity), "Look", "#tag", sent);
        target(picker(), R.string.vsdk_share_type_twitter_tweets).performClick();
        Intent tweet = tweetScreens(activity);
        assertTrue(String.valueOf(sent.error), sent.await().success);
        // The composer receives the share's text, its hashtag and an image URI for the photo.
        assertEquals("Look", tweet.getStringExtra(ComposerActivity.EXTRA_TEXT));
        assertEquals("#tag", tweet.getStringExtra(ComposerActivity.EXTRA_HASHTAGS));
        assertNotNull(tweet.getParcelableExtra(ComposerActivity.EXTRA_IMAGE_URI));

        // the player leaves the composer without tweeting
        TestGame.Result<String> left = new TestGame.Result<>();
        // Tweets directly, without the picker; leaving the composer without tweeting reports
        // cancelled.
        game.twComposeTweets(activity, "Hello", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new String[]{"tag"}, false, left);
        tweetScreens(activity);
        assertTrue(left.await().cancelled);
        // Clearing the account makes later tests start signed out.
        OAuthActivity.putAccount(null, null);
    }

    @Test
    public void wechatShareSentFromThePickerAndOneCancelled() {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();

        // the moments button shares the link; WeChat answers through the game's WXEntryActivity
        IWXAPI.allowShare();
        TestGame.Result<String> sent = new TestGame.Result<>();
        game.shareLinkDialogPopUp(activity, "https://game.example/event", null, "Event", "Join us", "#event", "ext", sent);
        target(picker(), R.string.vsdk_share_type_wechat_timeline).performClick();
        // The WeChat answer arrives through WXEntryActivity, so it must run before the result can
        // complete.
        OtherApps.wechatAnswers();
        assertTrue(String.valueOf(sent.error), sent.await().success);

        // the player goes back from WeChat without sending
        TestGame.Result<String> left = new TestGame.Result<>();
        // A direct text share to WeChat; going back without sending reports cancelled.
        game.wxShareText(activity, 0, "Hello", left);
        OtherApps.wechatAnswers();
        assertTrue(left.await().cancelled);
    }

    /** Labels from string ids. */
    static final class Arrays2 {
        /**
         * Resolves each string id through the activity, in order, so the list matches the picker's
         * labels.
         */
        static List<String> of(Activity a, int... ids) {
            List<String> l = new ArrayList<>();
            for (int id : ids) {
                l.add(a.getString(id));
            }
            return l;
        }
    }
}
