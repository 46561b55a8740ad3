/*
 * Builds the share chooser dialog: a horizontal row of buttons, one per target that can take the
 * content, plus a last More button that hands off to NativeShareUtils. Each constructor fixes
 * shareType (text, link, photo or video) and stores the content. initView adds Facebook, Twitter
 * and WeChat buttons only when shareType appears in that platform's enum and the platform's
 * isClassRun check passes. A click is routed by the button's tag, the decimal string of its label
 * resource id, to one of the shareTo methods with a scene number, and the dialog is then
 * dismissed. Results go back through the caller's callback.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.black.tools.res.BitmapUtils;
import com.black.tools.res.DensityUtils;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.core.ui.dialog.ShareDialog;
import com.welnemex.sdk.core.util.NativeShareUtils;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareLayout extends BaseLayout {
    private ShareDialog dialog;
    private ISDK.Callback<String> callback;
    private int shareType;
    private String text;
    /**
     * The defaults of "" for link, title and desc and null for the files stay for constructors
     * that don't set them; a text share, for example, passes an empty title to NativeShareUtils.
     */
    private String link = "";
    private String tags;
    private String title = "";
    private String desc = "";
    private File imageFile = null;
    private File videoFile = null;

    /**
     * Text share: only text, tags and callback are set.
     */
    public ShareLayout(ShareDialog shareDialog, Activity activity, String text, String tags, ISDK.Callback<String> callback) {
        super(activity);
        dialog = shareDialog;
        shareType = ShareTypes.TEXT;
        this.text = text;
        this.tags = tags;
        this.callback = callback;
    }

    /**
     * Link share; of the share paths here, only the WeChat web page share uses the image file.
     */
    public ShareLayout(ShareDialog shareDialog, Activity activity, String link, File image, String title, String text, String tags, String desc, ISDK.Callback<String> callback) {
        super(activity);
        dialog = shareDialog;
        shareType = ShareTypes.LINK;
        this.link = link;
        this.imageFile = image;
        this.title = title;
        this.text = text;
        this.tags = tags;
        this.desc = desc;
        this.callback = callback;
    }

    /**
     * Photo share of a single image file.
     */
    public ShareLayout(ShareDialog shareDialog, Activity activity, File image, String text, String tags, ISDK.Callback<String> callback) {
        super(activity);
        dialog = shareDialog;
        shareType = ShareTypes.PHOTO;
        this.imageFile = image;
        this.text = text;
        this.tags = tags;
        this.callback = callback;
    }

    /**
     * Video share; the image file is decoded to a bitmap only for the Facebook video share.
     */
    public ShareLayout(ShareDialog shareDialog, Activity activity, File video, File image, String title, String text, String tags, ISDK.Callback<String> callback) {
        super(activity);
        dialog = shareDialog;
        shareType = ShareTypes.VIDEO;
        this.videoFile = video;
        this.imageFile = image;
        this.title = title;
        this.text = text;
        this.tags = tags;
        this.callback = callback;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Inflates one icon button. The container, icon and label all get Tag as a decimal string, and
     * the container and icon both route clicks to onClick, which matches on that string. Tag is
     * also the string resource id shown as the label, and the icon gets a pressed/unpressed
     * selector and the shared touch listener.
     */
    private View createShareButton(@DrawableRes int unpressedRes, @DrawableRes int pressedRes, int Tag) {
        View vv = LayoutInflater.from(mCtx).inflate(R.layout.vsdk_view_iconbutton, null, true);
        vv.setOnClickListener(this);
        vv.setTag(Tag + "");
        ImageView iv = vv.findViewById(R.id.view_iconbutton_iv);
        iv.setBackground(SelectorUtils.getDrawableSelector(mCtx, unpressedRes, pressedRes));
        iv.setOnTouchListener(this);
        iv.setOnClickListener(this);
        iv.setTag(Tag + "");
        TextView tv = vv.findViewById(R.id.view_iconbutton_tv);
        tv.setText(Tag);
        tv.setTag(Tag + "");
        return vv;
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View rootView = inflater.inflate(R.layout.vsdk_layout_share, null, true);
        // A tap on the root whose tag matches no button reaches onClick's cancel branch.
        rootView.setOnClickListener(this);
        // The content must be set before dialog.findViewById can find the button row.
        dialog.setContentView(rootView);
        LinearLayout shareTypeListLayout = dialog.findViewById(R.id.layout_share_ll);
        // Each button is 60 dp wide with a 6 dp margin on every side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(mCtx, 60),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtils.dip2px(mCtx, 6);
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;

        // The loop only tests whether shareType is one of the platform's supported types, and the
        // first match decides and breaks. Facebook supports link, photo and video, so a text share
        // shows no Facebook buttons.
        for (FacebookShareType fbType : FacebookShareType.values()) {
            if (fbType.value == shareType) {
                // Buttons are added only when isClassRun, given a frame from the current thread's
                // stack trace, returns true.
                if (FacebookApi.getInstance()
                        .isClassRun(Thread.currentThread().getStackTrace()[2])) {
                    shareTypeListLayout.addView(
                            createShareButton(R.drawable.vsdk_login_facebook, R.drawable.vsdk_login_facebook_pressed,
                                    R.string.vsdk_share_type_facebook_posts), params);
                    shareTypeListLayout.addView(
                            createShareButton(R.drawable.vsdk_icon_messenger, R.drawable.vsdk_icon_messenger_pressed,
                                    R.string.vsdk_share_type_messenger_friends), params);
                }
                break;
            }
        }

        // Twitter and WeChat both support text, link and photo, so a video share shows neither.
        for (TwitterShareType twType : TwitterShareType.values()) {
            if (twType.value == shareType) {
                if (TwitterApi.getInstance()
                        .isClassRun(Thread.currentThread().getStackTrace()[2])) {
                    shareTypeListLayout.addView(
                            createShareButton(R.drawable.vsdk_login_twitter, R.drawable.vsdk_login_twitter_pressed,
                                    R.string.vsdk_share_type_twitter_tweets), params);
                }
                break;
            }
        }

        for (WechatShareType wechatShareType : WechatShareType.values()) {
            if (wechatShareType.value == shareType) {
                if (WechatApi.getInstance()
                        .isClassRun(Thread.currentThread().getStackTrace()[2])) {
                    shareTypeListLayout.addView(
                            createShareButton(R.drawable.vsdk_login_wechat, R.drawable.vsdk_login_wechat_pressed,
                                    R.string.vsdk_share_type_wechat_session), params);
                    shareTypeListLayout.addView(
                            createShareButton(R.drawable.vsdk_icon_timeline, R.drawable.vsdk_icon_timeline_pressed,
                                    R.string.vsdk_share_type_wechat_timeline), params);
                    shareTypeListLayout.addView(
                            createShareButton(R.drawable.vsdk_icon_favorite, R.drawable.vsdk_icon_favorite_pressed,
                                    R.string.vsdk_share_type_wechat_favorite), params);
                }
                break;
            }
        }
        // The More button is added for every share type.
        shareTypeListLayout.addView(
                createShareButton(R.drawable.vsdk_icon_more, R.drawable.vsdk_icon_more_pressed, R.string.vsdk_share_type_more), params
        );

        restoreState();
    }

    /**
     * Slides the button strip up from 200 pixels below its place over 600 ms, overshooting before
     * it settles. initView must have set the content first, or the lookup finds no view.
     */
    public void animateScroll() {
        HorizontalScrollView scrollView = dialog.findViewById(R.id.layout_share_scroll_view);

        TranslateAnimation animation = new TranslateAnimation(0, 0, 200, 0);
        animation.setDuration(600);
        animation.setInterpolator(new OvershootInterpolator());

        scrollView.startAnimation(animation);
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    protected void restoreState() {
    }

    @Override
    protected void saveState() {
    }

    @Override
    public void onPresentSuccess(int reqCode, BaseEntity.Response resp) {

    }

    @Override
    public void onPresentError(int reqCode, ErrorInfo error) {

    }


    /**
     * Tags are compared as strings, matching the decimal string createShareButton set. Facebook
     * scenes 0 and 1 come from the posts and Messenger buttons, and WeChat scenes 0, 1 and 2 from
     * the session, timeline and favorite buttons. Any view whose tag matches none reports
     * onCancel.
     */
    @Override
    public void onClick(View v) {
        if (("" + R.string.vsdk_share_type_facebook_posts).equals(v.getTag())) {
            shareToFacebook(0);
        } else if (("" + R.string.vsdk_share_type_messenger_friends).equals(v.getTag())) {
            shareToFacebook(1);
        } else if (("" + R.string.vsdk_share_type_twitter_tweets).equals(v.getTag())) {
            shareToTwitter();
        } else if (("" + R.string.vsdk_share_type_wechat_session).equals(v.getTag())) {
            shareToWechat(0);
        } else if (("" + R.string.vsdk_share_type_wechat_timeline).equals(v.getTag())) {
            shareToWechat(1);
        } else if (("" + R.string.vsdk_share_type_wechat_favorite).equals(v.getTag())) {
            shareToWechat(2);
        } else if (("" + R.string.vsdk_share_type_more).equals(v.getTag())) {
            shareToMore();
        } else {
            if (null != callback) {
                callback.onCancel();
            }
        }
        // The dialog is dismissed after every click, whether a share was started or cancelled.
        dialog.dismiss();
    }

    private void shareToMore() {
        // Title passed to NativeShareUtils along with the content; a type with no case reports
        // ERR_SHARE_TYPE_UNSUPPORT.
        final String titleHint = mGameAct.getString(R.string.vsdk_gam_share_now);
        switch (shareType) {
            case ShareTypes.TEXT:
                NativeShareUtils.shareText(mGameAct, titleHint, title, text, tags, callback);
                break;
            case ShareTypes.LINK:
                NativeShareUtils.shareLink(mGameAct, titleHint, title, text, link, tags, callback);
                break;
            case ShareTypes.PHOTO:
                NativeShareUtils.sharePhoto(mGameAct, titleHint, imageFile, callback);
                break;
            case ShareTypes.VIDEO:
                NativeShareUtils.shareVideo(mGameAct, titleHint, videoFile, callback);
                break;
            default:
                callback.onError(SdkError.ERR_SHARE_TYPE_UNSUPPORT);
                break;
        }
    }

    private void shareToTwitter() {
        switch (shareType) {
            case ShareTypes.TEXT:
                // Tags go as a one-element array. Text and link tweets carry no image, and photo
                // tweets attach imageFile.
                TwitterApi.getInstance().
                        composeTweets(mGameAct, text, null,
                                new String[]{tags},
                                false, callback);
                break;
            // A link tweet joins title, link and text, skipping each one that is empty, with a
            // newline after title and after link. Title "T", link "L" and text "X" give "T\nL\nX",
            // and an empty title gives "L\nX".
            case ShareTypes.LINK: {
                String txt = "";
                if (!TextUtils.isEmpty(title)) {
                    txt = txt + title + "\n";
                }
                if (!TextUtils.isEmpty(link)) {
                    txt = txt + link + "\n";
                }
                if (!TextUtils.isEmpty(text)) {
                    txt = txt + text;
                }
                TwitterApi.getInstance().
                        composeTweets(mGameAct, txt, null,
                                new String[]{tags},
                                false, callback);
                break;
            }
            case ShareTypes.PHOTO:
                TwitterApi.getInstance().
                        composeTweets(mGameAct, text, imageFile,
                                new String[]{tags},
                                false, callback);
                break;
            default:
                callback.onError(SdkError.ERR_TW_SHARE_TYPE_UNSUPPORT);
                break;
        }
    }

    /**
     * scene comes from the WeChat button pressed; link shares pass link, desc, title, text and
     * imageFile to shareWebpage.
     */
    private void shareToWechat(int scene) {
        switch (shareType) {
            case ShareTypes.TEXT:
                WechatApi.getInstance().shareText(mGameAct, scene, text, callback);
                break;
            case ShareTypes.LINK:
                WechatApi.getInstance().shareWebpage(mGameAct, scene, link, desc, title, text, imageFile, callback);
                break;
            case ShareTypes.PHOTO:
                WechatApi.getInstance().shareImage(mGameAct, scene, imageFile, callback);
                break;
            // A video share never shows WeChat buttons, since WechatShareType has no VIDEO entry.
            case ShareTypes.VIDEO:
                break;
            default:
                callback.onError(SdkError.ERR_WX_SHARE_TYPE_UNSUPPORT);
                break;
        }
    }

    private void shareToFacebook(int scene) {
        switch (shareType) {
            case ShareTypes.LINK:
                FacebookApi.getInstance()
                        .shareLink(mGameAct, scene, link, tags, callback);
                break;
            case ShareTypes.PHOTO:
                // Facebook's photo share takes a list, so the single image goes in a one-element
                // list.
                List<File> imageList = new ArrayList<>();
                imageList.add(imageFile);
                FacebookApi.getInstance()
                        .sharePhoto(mGameAct, scene, imageList, tags, callback);
                break;
            case ShareTypes.VIDEO:
                FacebookApi.getInstance()
                        .shareVideo(mGameAct, scene, title, text, BitmapUtils.fileToBitmap(imageFile)
                                , videoFile, tags, callback);
                break;
            default:
                callback.onError(SdkError.ERR_FB_SHARE_TYPE_UNSUPPORT);
                break;
        }
    }

    /**
     * Per-platform sets of supported share types, checked in initView by comparing value with
     * shareType.
     */
    private enum TwitterShareType {
        TEXT(ShareTypes.TEXT),
        LINK(ShareTypes.LINK),
        PHOTO(ShareTypes.PHOTO);

        private int value;

        TwitterShareType(int type) {
            value = type;
        }
    }
    private enum WechatShareType {
        TEXT(ShareTypes.TEXT),
        LINK(ShareTypes.LINK),
        PHOTO(ShareTypes.PHOTO);

        private int value;

        WechatShareType(int type) {
            value = type;
        }
    }

    private enum FacebookShareType {
        LINK(ShareTypes.LINK),
        PHOTO(ShareTypes.PHOTO),
        VIDEO(ShareTypes.VIDEO);

        private int value;

        FacebookShareType(int type) {
            value = type;
        }
    }
    /**
     * Integer codes stored in shareType and matched by the switches and the enum values.
     */
    private interface ShareTypes {
        int TEXT = 0;
        int LINK = 1;
        int PHOTO = 2;
        int VIDEO = 3;
    }

}
