/*
 * Shows a web page inside a WebDialog. The constructor splices signed request parameters onto the
 * given link, and initView inflates the dialog layout, sizes the container, places the close
 * button, adds a rounded-corner WebView and loads the link. The WebView is wrapped in a
 * WebDialog.JSInterface and passed through dialog.configureWebView before loading. The view
 * returned there is the one the lifecycle methods later hand back to the dialog to pause, resume
 * and release. closeButton and webView stay null until initView has run.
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
import com.welnemex.sdk.core.data.entity.EventEntity;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class EventLayout extends BaseLayout {
	protected final String TAG = "EventLayout";
	/**
	 * Hosts every view this layout creates; closing, pausing, resuming and releasing all go
	 * through it.
	 */
	private final WebDialog dialog;
	/**
	 * Holds the view returned by dialog.configureWebView, not necessarily the local
	 * CornersWebView; null before initView.
	 */
	private WebView webView;

	private ImageView closeButton;
	/**
	 * The constructor's link with the signed parameters appended; an empty value makes initView
	 * dismiss instead of loading.
	 */
	private final String url;

	public EventLayout(WebDialog webDialog, Activity activity, String url) {
		super(activity);
		this.dialog = webDialog;
		String cpurl = url;
		// buildSignedParams reads mGameAct, so this call has to come after super(activity).
		cpurl = CheckUtil.checkLinkAndSpliceParameter(cpurl,buildSignedParams());
		this.url = cpurl;
	}


	/**
	 * Builds an EventEntity.EventRequest from mGameAct and returns its parameters signed and
	 * URL-encoded, ready to be appended to the link.
	 */
	private String buildSignedParams() {
		EventEntity.EventRequest eventRequest = new EventEntity.EventRequest(mGameAct);
		return eventRequest.buildRequestParams().getSignAndURLEncodeStr();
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
		// Lets the back key cancel the dialog as well as the close button.
		dialog.setCancelable(true);
		// The content view must be set before the findViewById calls below, which search inside
		// it.
		dialog.setContentView(R.layout.vsdk_layout_event);
		closeButton = dialog.findViewById(R.id.layout_event_close);
		closeButton.setOnClickListener(this);
		
		CornersWebView webView = new CornersWebView(mGameAct);
		LinearLayout ll = dialog.findViewById(R.id.layout_event_ll);
		// Size the content area and place the close button beside it
		WindowManager wm = (WindowManager) mGameAct.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Metrics come from the default display, so widthPixels is the full screen width, not the
		// dialog's width.
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// When JudgeScreenOrientation() is true, the container gets a width and a top margin, and
		// the button sits to its right. Otherwise the container keeps its XML size and the button
		// sits above its right edge.
		if(JudgeScreenOrientation()){
			RelativeLayout.LayoutParams lpp = ((RelativeLayout.LayoutParams)ll.getLayoutParams());
			// The integer division runs first: on a 1081px screen, 1081 / 4 = 270, and 270 × 3 =
			// 810px, slightly under three quarters.
			lpp.width = width / 4 * 3;
			// Converts 40dp by hand: at density 2.75 this is 110px, with any fraction dropped by
			// the cast.
			lpp.topMargin = (int)(40 * dm.density);
			ll.setLayoutParams(lpp);

			RelativeLayout.LayoutParams lpp2 = ((RelativeLayout.LayoutParams)closeButton.getLayoutParams());
			// ll was looked up by R.id.layout_event_ll, so getId() returns that id and the rule
			// has an anchor.
			lpp2.addRule(RelativeLayout.RIGHT_OF, ll.getId());
			closeButton.setLayoutParams(lpp2);
		} else {
			RelativeLayout.LayoutParams lpp2 = ((RelativeLayout.LayoutParams)closeButton.getLayoutParams());
			lpp2.addRule(RelativeLayout.ALIGN_RIGHT, ll.getId());
			lpp2.addRule(RelativeLayout.ABOVE, ll.getId());
			closeButton.setLayoutParams(lpp2);
		}

		// The WebView fills the container, so the container size set above also sets the page
		// size.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		ll.addView(webView, lp);
		// The field is set first so the JSInterface below is built around this WebView.
		this.webView = webView;
		WebDialog.JSInterface jsInterface = dialog.new JSInterface(this.webView);
		this.webView = dialog.configureWebView(webView, jsInterface);
		AndroidBug5497Workaround.assistActivity(mGameAct);
		// TextUtils.isEmpty is also true for null, so a missing link closes the dialog without
		// loading anything.
		if(TextUtils.isEmpty(url)){
			dialog.dismiss();
		}else{
			// Loads through the same jsInterface that configureWebView received.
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
		// Only the close button is handled; any other view reaching this listener is ignored.
		if (view == closeButton) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the WebView to the dialog after super has run; this is null if initView never ran.
		dialog.releaseWebView(webView);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume forward the same WebView to the dialog, after the superclass has
		// handled the event.
		dialog.pauseWebView(webView);
	}

	@Override
	public void onResume() {
		super.onResume();
		dialog.resumeWebView(webView);
	}


	/**
	 * A WebView that clips its own drawing to a rounded rectangle, with 12dp corners set at
	 * construction.
	 */
	public static class  CornersWebView extends WebView {
		protected final String TAG = "CornersWebView";
		/**
		 * Holds one x,y pair per corner in Path.addRoundRect order: top-left, top-right,
		 * bottom-right, bottom-left.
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
		 * Cached by onMeasure for use in onDraw; both are 0 before the first measure pass.
		 */
		private int measuredWidth;
		private int measuredHeight;
		@Override
		public void onDraw(Canvas canvas) {
			int scrollX = getScrollX();
			int scrollY = getScrollY();

			BlackLog.showLogI(TAG,"onDraw -> getScrollX:"+scrollX+" getScrollY:"+scrollY);

			Path path = new Path();
			// The canvas passed to onDraw is already translated by the scroll offset, so shifting
			// the rectangle by that offset keeps the clip on the visible area. For example,
			// scrolled 500px down, the rectangle spans y from 500 to 500 + height.
			RectF webViewRect = new RectF(scrollX, scrollY, scrollX + measuredWidth, scrollY + measuredHeight);
			path.addRoundRect(webViewRect, cornerRadii, Path.Direction.CW);
			// The clip is set before super.onDraw so the page is painted inside the rounded shape.
			canvas.clipPath(path);
			super.onDraw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Read after super.onMeasure, which sets the measured size.
			measuredWidth = getMeasuredWidth();
			measuredHeight = getMeasuredHeight();
			BlackLog.showLogI(TAG,"onMeasure -> widthMeasureSpec:"+widthMeasureSpec+" getMeasuredWidth:"+measuredWidth);
			BlackLog.showLogI(TAG,"onMeasure -> heightMeasureSpec:"+heightMeasureSpec+" getMeasuredHeight:"+measuredHeight);

		}

		/**
		 * Writes each radius as equal x and y values, so every corner is circular. New values show
		 * at the next draw, since this method does not invalidate.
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
	 * Rounds any view's corners by 12dp through its outline rather than a clip path; below API 21
	 * the view is left unchanged.
	 */
	public static void applyRoundCorners(View view) {
		int radius = (int) DensityUtils.dip2px(view.getContext(),12);
		if (Build.VERSION.SDK_INT >= 21) {
			// A non-positive radius would give no rounding, so no outline provider is installed.
			if(radius <= 0){
				return;
			}
			view.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					// Reads the view's current width and height each time the outline is built,
					// instead of fixing them here.
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
				}
			});
			// Without clipToOutline, the outline would shape only shadows, not the drawn content.
			view.setClipToOutline(true);
		}
	}
}
