/*
 * Shows a given link, unmodified, in a WebDialog whose content is a rounded-corner WebView.
 * initView inflates the popup layout, gives the container a fixed width or a bottom margin
 * depending on JudgeScreenOrientation(), places the close button, then configures and loads the
 * WebView through the dialog. The WebView is torn down only in onClick, which destroys it before
 * dismissing; the lifecycle callbacks just call super. closeButton and webView stay null until
 * initView has run.
 */
package com.welnemex.sdk.core.ui.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.black.tools.runtime.AndroidBug5497Workaround;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.WebViewJsControl;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class PopupBrowserLayout extends BaseLayout {
	protected final String TAG = "PopupBrowserLayout";
	private final WebDialog dialog;
	private WebView webView;

	private ImageView closeButton;
	/**
	 * Used exactly as passed to the constructor, with no parameters added.
	 */
	private final String url;

	public PopupBrowserLayout(WebDialog webDialog, Activity activity, String url) {
		super(activity);
		this.dialog = webDialog;
		this.url = url;
	}

	@Override
	protected void initPresenter() {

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

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "ObsoleteSdkInt"})
	@Override
	protected void initView() {
		BlackLog.showLogD(TAG+" -> initView() mUrl:"+url);
		// Makes the dialog cancelable with the back key, in addition to the close button.
		dialog.setCancelable(true);
		// Must come before the findViewById calls, which look inside this content view.
		dialog.setContentView(R.layout.vsdk_layout_popupbrowser);
		closeButton = dialog.findViewById(R.id.layout_popupbrowser_close);
		closeButton.setOnClickListener(this);
		
		CornersWebView webView = new CornersWebView(mGameAct);
		LinearLayout ll = dialog.findViewById(R.id.layout_popupbrowser_ll);
		// Size the content area and place the close button beside it
		WindowManager wm = (WindowManager) mGameAct.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Only dm.density is used from these metrics in this method.
		wm.getDefaultDisplay().getMetrics(dm);		
		if(JudgeScreenOrientation()){
			RelativeLayout.LayoutParams lpp = ((RelativeLayout.LayoutParams)ll.getLayoutParams());
			// A fixed 400dp width, independent of the screen width.
			lpp.width = DensityUtils.dip2px(mGameAct,400);
			// 40dp by hand: at density 3 this is 120px.
			lpp.topMargin = (int)(40 * dm.density);
			ll.setLayoutParams(lpp);

			RelativeLayout.LayoutParams lpp2 = ((RelativeLayout.LayoutParams)closeButton.getLayoutParams());
			// The id comes from the lookup by R.id.layout_popupbrowser_ll, so the rule has a valid
			// anchor.
			lpp2.addRule(RelativeLayout.RIGHT_OF, ll.getId());
			closeButton.setLayoutParams(lpp2);
		} else {
			RelativeLayout.LayoutParams lpp = ((RelativeLayout.LayoutParams) ll.getLayoutParams());
			// In this branch only the bottom margin changes: 80dp, or 240px at density 3. The
			// width stays as the XML sets it.
			lpp.bottomMargin = (int) (80 * dm.density);
			ll.setLayoutParams(lpp);

			RelativeLayout.LayoutParams lpp2 = ((RelativeLayout.LayoutParams)closeButton.getLayoutParams());
			lpp2.addRule(RelativeLayout.ALIGN_RIGHT, ll.getId());
			// ALIGN_RIGHT together with ABOVE puts the button just over the container's right
			// edge.
			lpp2.addRule(RelativeLayout.ABOVE, ll.getId());
			closeButton.setLayoutParams(lpp2);
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		// Fills the container, so the page size follows the container size set above.
		ll.addView(webView, lp);
		// Assigned before the JSInterface is created so the interface wraps this view.
		this.webView = webView;
		WebDialog.JSInterface jsInterface = dialog.new JSInterface(this.webView);
		// From here on, the view returned by configureWebView is what onClick destroys.
		this.webView = dialog.configureWebView(webView, jsInterface);
		AndroidBug5497Workaround.assistActivity(mGameAct);
		// Also true for a null link; the dialog then closes without loading.
		if(TextUtils.isEmpty(url)){
			dialog.dismiss();
		}else{
			WebViewJsControl.loadSecureUrl(this.webView,url,jsInterface);
		}
	}

	@Override
	public void onPresentSuccess(int requestCode, BaseEntity.Response response) {

	}

	@Override
	public void onPresentError(int requestCode, ErrorInfo errorInfo) {

	}

	@Override
	public void onClick(View view) {
		// Any view other than the close button is ignored.
		if (view == closeButton) {
			if (dialog.isShowing()) {
				// Destroys the WebView and clears the field before dismissing; the null check
				// stops a second destroy on the same field.
				if(webView != null){
					webView.destroy();
					webView = null;
				}
				dialog.dismiss();
			}
		}
	}



	@Override
	public void onDestroy() {
		// onDestroy, onPause and onResume only call super; this layout does not forward them to
		// the WebView.
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * A WebView that clips its drawing to a rounded rectangle, 12dp on every corner by default.
	 */
	public static class  CornersWebView extends WebView {
		protected final String TAG = "CornersWebView";
		/**
		 * One x,y radius pair per corner, ordered top-left, top-right, bottom-right, bottom-left,
		 * as Path.addRoundRect expects.
		 */
		private final float[] cornerRadii = new float[8];

		public CornersWebView(Context context) {
			super(context);
			initialize(context);
		}

		private void initialize(Context context) {
			Paint maskPaint = new Paint();
			maskPaint.setColor(Color.WHITE);
			maskPaint.setAntiAlias(true);
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			Paint borderPaint = new Paint();
			borderPaint.setXfermode(null);

			int dip2pxT = DensityUtils.dip2px(context, 400);
			BlackLog.showLogI(TAG,"dp400:"+dip2pxT);

			float radius = DensityUtils.dip2px(context, 12);

			setRadius(radius, radius, radius, radius);
		}
		/**
		 * Set in onMeasure and read in onDraw; both are 0 until the first measure.
		 */
		private int measuredWidth;
		private int measuredHeight;
		@Override
		public void onDraw(Canvas canvas) {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			BlackLog.showLogI(TAG,"onDraw -> getScrollX:"+scrollX+" getScrollY:"+scrollY);

			Path path = new Path();
			// The canvas is already translated by the scroll offset, so offsetting the rectangle
			// the same way keeps the rounded clip over the visible area while the page scrolls.
			RectF webViewRect = new RectF(scrollX, scrollY, scrollX + measuredWidth, scrollY + measuredHeight);
			path.addRoundRect(webViewRect, cornerRadii, Path.Direction.CW);
			// Clipping before super.onDraw keeps the painted page inside the rounded shape.
			canvas.clipPath(path);
			super.onDraw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Must follow super.onMeasure, which is what sets these values.
			measuredWidth = getMeasuredWidth();
			measuredHeight = getMeasuredHeight();
			BlackLog.showLogI(TAG,"onMeasure -> widthMeasureSpec:"+widthMeasureSpec+" getMeasuredWidth:"+measuredWidth);
			BlackLog.showLogI(TAG,"onMeasure -> heightMeasureSpec:"+heightMeasureSpec+" getMeasuredHeight:"+measuredHeight);

		}

		/**
		 * Equal x and y per corner make circular corners; the change appears at the next draw
		 * because nothing is invalidated here.
		 */
		public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
			cornerRadii[0] = topLeft;
			cornerRadii[1] = topLeft;
			cornerRadii[2] = topRight;
			cornerRadii[3] = topRight;
			cornerRadii[4] = bottomRight;
			cornerRadii[5] = bottomRight;
			cornerRadii[6] = bottomLeft;
			cornerRadii[7] = bottomLeft;
		}
	}

	/**
	 * Rounds a view through its outline with a 12dp radius, only on API 21 and above.
	 */
	public static void applyRoundCorners(View view) {
		int radius = (int) DensityUtils.dip2px(view.getContext(),12);
		if (Build.VERSION.SDK_INT >= 21) {
			// A radius of zero or less skips rounding entirely.
			if(radius <= 0){
				return;
			}
			view.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					// The width and height are read when the outline is built, not when the
					// provider is installed.
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
				}
			});
			// Needed for the outline to clip content rather than only shape shadows.
			view.setClipToOutline(true);
		}
	}
}
