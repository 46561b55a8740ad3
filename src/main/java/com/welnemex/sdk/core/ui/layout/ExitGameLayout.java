/*
 * Builds the exit-game prompt inside an ExitGameDialog. initView inflates the layout, picks the
 * title text, tries to show a promotional image from the app cache, and registers this object as
 * the click listener for the controls. When the cached image decodes, it is drawn into a fixed
 * 320×180 dp bitmap with rounded top corners, takes the place of the title, and the tip text
 * margins are tightened. onClick sends the exit control to dialog.exitGame and the other controls
 * to returnToGame, where a click on the image may open the configured exit link before
 * dialog.returnGame runs.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.black.tools.res.ResIdUtils;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.ui.dialog.ExitGameDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.ReboundUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

/**
 * 退出游戏界面
 */
public class ExitGameLayout extends BaseLayout {

    /**
     * Hosting dialog: every view is looked up through it, and both the exit and return actions are
     * handed to it.
     */
    private ExitGameDialog dialog;

    /**
     * Image container; it is made visible only when the cached image decodes, and it is the only
     * view whose click returns with direct set to false.
     */
    private FrameLayout displayLayout;
    private ImageView displayImage;
    private ImageView closeButton;
    private TextView titleText;
    private LinearLayout tipTextLayout;
    private TextView tipText;
    private TextView exitGameText;
    private TextView returnGameText;

    public ExitGameLayout(ExitGameDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    /**
     * 显示退出游戏界面展示图
     */
    private void showExitImage() {
        // Needs the views bound by initView; a missing file or a decode that returns null leaves
        // the layout as inflated, with the title still visible.
        if (null != displayImage) {
            int imageWidth = DensityUtils.dip2px(mGameAct, 320);
            int imageHeight = DensityUtils.dip2px(mGameAct, 180);
            int roundedCornerRadius = DensityUtils.dip2px(mGameAct, 10);
            // Only a fixed file name in the cache directory is read and nothing is downloaded
            // here, so the image appears only if that file already exists when the dialog opens.
            File imageFile = new File(mGameAct.getCacheDir(), "exitgamedialog_image.jpg");
            // 判断缓存目录下的图片文件是否存在
            if (imageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

                if (bitmap == null) {
                    return;
                }
                //创建画笔
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                //创建位图，作为最终需要展示的图片
                Bitmap output = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                //创建画布
                Canvas canvas = new Canvas(output);
                //创建Rect和RectF，Rect用作获取原图，RectF用作获取最终圆角矩形图
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The whole source rectangle is mapped onto this fixed target, so a source of
                // another aspect ratio is stretched, not cropped: 1280×720 scales evenly, but
                // 1000×1000 is squashed to 16:9. The radii below round only the two top corners.
                RectF rectF = new RectF(0, 0, imageWidth, imageHeight);
                //创建圆角矩形
                Path roundRectPath = new Path();
                //设置圆角矩形参数
                float[] outerRadius = new float[8];
                //左上角圆角半径
                outerRadius[0] = roundedCornerRadius;
                //左上角圆角半径
                outerRadius[1] = roundedCornerRadius;
                //右上角圆角半径
                outerRadius[2] = roundedCornerRadius;
                //右上角圆角半径
                outerRadius[3] = roundedCornerRadius;
                //右下角圆角半径
                outerRadius[4] = 0;
                //右下角圆角半径
                outerRadius[5] = 0;
                //左下角圆角半径
                outerRadius[6] = 0;
                //左下角圆角半径
                outerRadius[7] = 0;
                //添加圆角矩形路径
                roundRectPath.addRoundRect(rectF, outerRadius, Path.Direction.CW);
                //裁剪画布，并设置其中的内容可透过裁剪的区域
                canvas.clipPath(roundRectPath);
                //开始绘制位图
                canvas.drawBitmap(bitmap, rect, rectF, paint);

                // The title is swapped for the image only when both views exist. The cast requires
                // tipText's parent to be a LinearLayout, because the cast to
                // LinearLayout.LayoutParams throws otherwise.
                if (null != titleText && null != displayLayout) {
                    titleText.setVisibility(View.GONE);
                    displayLayout.setVisibility(View.VISIBLE);
                    displayImage.setImageBitmap(output);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tipText.getLayoutParams();
                    // Integer division cuts each margin to a third, rounding down: a 30 px top
                    // margin becomes 10 and a 20 px one becomes 6. The margins shrink again each
                    // time this runs.
                    layoutParams.topMargin = layoutParams.topMargin/3;
                    layoutParams.bottomMargin = layoutParams.bottomMargin/3;
                    tipText.setLayoutParams(layoutParams);

                    ReboundUtil.onInitAnimByView(displayLayout, 12.0,4.0);
                }
            }
        }
    }

    /**
     * 执行退出游戏
     */
    private void exitGame() {
        BlackLog.showLogD("doExitGame() is called");
        dialog.exitGame();
    }

    @Override
    protected void initView() {
        // The content view must be set first, because each findViewById below searches it and
        // everything after this point uses the views found here.
        dialog.setContentView(R.layout.vsdk_layout_exitgame);
        displayLayout = dialog.findViewById(R.id.layout_exitgame_display_fl);
        displayImage = dialog.findViewById(R.id.layout_exitgame_display_content_iv);
        closeButton = dialog.findViewById(R.id.layout_exitgame_close_iv);
        titleText = dialog.findViewById(R.id.layout_exitgame_title_tv);
        tipTextLayout = dialog.findViewById(R.id.layout_exitgame_tip_text_ll);
        tipText = dialog.findViewById(R.id.layout_exitgame_tip_text_tv);
        exitGameText = dialog.findViewById(R.id.layout_exitgame_exit_game_tv);
        returnGameText = dialog.findViewById(R.id.layout_exitgame_return_game_tv);

        // For game type 5 the title comes from a string resource looked up by name at run time.
        // When the lookup gives 0 or less, the default exit title text is kept.
        if(IConfig.getGameType() == 5){
            String exitText = mGameAct.getString(R.string.vsdk_exitgame_title_text);
            ResIdUtils resIdUtils = new ResIdUtils("com.welnemex.sdk");
            int title = resIdUtils.getStringResIDByResName("sdk_h5_game_app_name");
            if(title > 0){
                exitText = mGameAct.getString(title);
            }
            titleText.setText(exitText);
        }else{
            titleText.setText(R.string.vsdk_exitgame_title_text);
        }

        // Runs after the title is set, so when the image is shown, hiding the title takes effect
        // over the text set above.
        showExitImage();

        displayLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
        exitGameText.setOnClickListener(this);
        returnGameText.setOnClickListener(this);
        displayLayout.setOnTouchListener(this);
        // Colour selectors give the exit and return texts a separate colour while pressed.
        exitGameText.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_title_unfocus_text_color, R.color.vsdk_title_unfocus_text_pressed_color));
        returnGameText.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));

        restoreState();
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {


    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View v) {
        // Return and close both return directly; only the image container returns with direct set
        // to false.
        if (exitGameText == v) {
            exitGame();
        } else if (returnGameText == v) {
            returnToGame(true);
        } else if (closeButton == v) {
            returnToGame(true);
        } else if (displayLayout == v) {
            returnToGame(false);
        }
    }

    /**
     * 执行返回游戏
     * direct：是否直接返回，为false时，如有退出链接，则打开该链接
     */
    private void returnToGame(boolean direct) {
        BlackLog.showLogD("doReturnGame() is called -> direct:" + direct);
        // With direct set to false, the exit link opens first if CheckUtil accepts it.
        // dialog.returnGame runs in every case and receives the same flag.
        if (!direct) {
            if (CheckUtil.checkLink(SdkConfig.exitGameLink)) {
                OpenUrlControl.openLinks(mGameAct, SdkConfig.exitGameLink );
            }
        }
        dialog.returnGame(direct);
    }

    @Override
    public void onPresentError(int flag, ErrorInfo error) {

    }

    @Override
    public void onPresentSuccess(int flag, BaseEntity.Response response) {

    }

}
