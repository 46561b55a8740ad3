/*
 * Shows a link with signed request parameters appended, inside a WebDialog whose content is a
 * rounded-corner WebView. The constructor builds the final link; initView inflates the layout,
 * sizes the container to 380dp or leaves it at its XML size depending on JudgeScreenOrientation(),
 * places the close button, then configures the WebView and loads it. Closing through the button
 * calls FloatBallControl.showReaPacketRedDot() before dismissing. Pause, resume and destroy
 * forward the configured WebView to the dialog, so closeButton and webView must have been set by
 * initView first.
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
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.control.WebViewJsControl;
import com.welnemex.sdk.core.data.entity.EventEntity;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class ReapacketLayout extends BaseLayout {
	protected final String TAG = "ReapacketLayout";
	private final WebDialog dialog;
	private WebView webView;

	private ImageView closeButton;
	/**
	 * The passed link after CheckUtil.checkLinkAndSpliceParameter has added the signed parameters.
	 */
	private final String url;

	public ReapacketLayout(WebDialog webDialog, Activity activity, String url) {
		super(activity);
		this.dialog = webDialog;
		String cpurl = url;
		// Placed after super(activity) because buildSignedParams reads mGameAct.
		cpurl = CheckUtil.checkLinkAndSpliceParameter(cpurl,buildSignedParams());
		this.url = cpurl;
	}


	/**
	 * Creates an EventEntity.EventRequest from mGameAct and returns its parameters signed and
	 * URL-encoded.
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
		dialog.setCancelable(true);
		
		// Must run before the findViewById lookups, which search this content view.
		dialog.setContentView(R.layout.vsdk_layout_reapacket);
		closeButton = dialog.findViewById(R.id.layout_reapacket_close);
		closeButton.setOnClickListener(this);

		CornersWebView webView = new CornersWebView(mGameAct);
		LinearLayout ll = dialog.findViewById(R.id.layout_reapacket_ll);
		// Size the content area and place the close button beside it
		WindowManager wm = (WindowManager) mGameAct.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// When JudgeScreenOrientation() is true, the container is resized and the button goes to
		// its right. Otherwise only the button's rules change, putting it above the container's
		// right edge.
		if(JudgeScreenOrientation()){
			RelativeLayout.LayoutParams lpp = ((RelativeLayout.LayoutParams)ll.getLayoutParams());
			// A fixed 380dp width, independent of the screen width.
			lpp.width = DensityUtils.dip2px(mGameAct,380);
			// 40dp converted by hand: at density 2 this is 80px.
			lpp.topMargin = (int)(40 * dm.density);
			ll.setLayoutParams(lpp);

			RelativeLayout.LayoutParams lpp2 = ((RelativeLayout.LayoutParams)closeButton.getLayoutParams());
			// ll was found by R.id.layout_reapacket_ll, so getId() returns that id for the rule.
			lpp2.addRule(RelativeLayout.RIGHT_OF, ll.getId());
			closeButton.setLayoutParams(lpp2);
		} else {
			RelativeLayout.LayoutParams lpp2 = ((RelativeLayout.LayoutParams)closeButton.getLayoutParams());
			lpp2.addRule(RelativeLayout.ALIGN_RIGHT, ll.getId());
			lpp2.addRule(RelativeLayout.ABOVE, ll.getId());
			closeButton.setLayoutParams(lpp2);
		}

		// Fills the container, so the page takes the container's size.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		ll.addView(webView, lp);
		// Set before the JSInterface is created so the interface is built around this view.
		this.webView = webView;
		WebDialog.JSInterface jsInterface = dialog.new JSInterface(this.webView);
		// The returned view replaces the field and is the one later passed to releaseWebView,
		// pauseWebView and resumeWebView.
		this.webView = dialog.configureWebView(webView, jsInterface);
		AndroidBug5497Workaround.assistActivity(mGameAct);
		// Null also counts as empty; the dialog closes without loading.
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
		// Only the close button is acted on.
		if (view == closeButton) {
			if (dialog.isShowing()) {
				// Runs only when the dialog was showing, so each tap that actually closes it calls
				// showReaPacketRedDot once, before the dismiss.
				FloatBallControl.showReaPacketRedDot();
				dialog.dismiss();
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The release happens after super.onDestroy; webView is null if initView never ran.
		dialog.releaseWebView(webView);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwarded to the dialog after the superclass has handled the pause; onResume mirrors
		// this.
		dialog.pauseWebView(webView);
	}

	@Override
	public void onResume() {
		super.onResume();
		dialog.resumeWebView(webView);
	}


	/**
	 * A WebView that clips its own drawing to a rounded rectangle, given 12dp corners when
	 * constructed.
	 */
	public static class  CornersWebView extends WebView {
		protected final String TAG = "CornersWebView";
		/**
		 * x,y radius pairs for top-left, top-right, bottom-right and bottom-left, the order
		 * Path.addRoundRect reads.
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

			// The same radius for all four corners makes every corner an equal circular arc.
			float radius = DensityUtils.dip2px(context, 12);

			setRadius(radius, radius, radius, radius);
		}
		/**
		 * Cached in onMeasure for onDraw; zero before the first measure pass, which would give an
		 * empty clip.
		 */
		private int measuredWidth;
		private int measuredHeight;
		@Override
		public void onDraw(Canvas canvas) {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			BlackLog.showLogI(TAG,"onDraw -> getScrollX:"+scrollX+" getScrollY:"+scrollY);

			Path path = new Path();
			// The canvas already carries the scroll translation, so adding scrollX and scrollY
			// pins the clip to the visible area. For example, scrolled 300px right, the rectangle
			// starts at x = 300.
			RectF webViewRect = new RectF(scrollX, scrollY, scrollX + measuredWidth, scrollY + measuredHeight);
			path.addRoundRect(webViewRect, cornerRadii, Path.Direction.CW);
			// The clip is applied before super.onDraw so the page draws inside it.
			canvas.clipPath(path);
			super.onDraw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Valid only after super.onMeasure has run.
			measuredWidth = getMeasuredWidth();
			measuredHeight = getMeasuredHeight();
			BlackLog.showLogI(TAG,"onMeasure -> widthMeasureSpec:"+widthMeasureSpec+" getMeasuredWidth:"+measuredWidth);
			BlackLog.showLogI(TAG,"onMeasure -> heightMeasureSpec:"+heightMeasureSpec+" getMeasuredHeight:"+measuredHeight);

		}

		/**
		 * Each corner gets equal x and y radii; the new values apply at the next onDraw, since no
		 * redraw is requested here.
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
	 * Rounds a view's corners by 12dp through its outline; on API levels below 21 it does nothing.
	 */
	public static void applyRoundCorners(View view) {
		int radius = (int) DensityUtils.dip2px(view.getContext(),12);
		if (Build.VERSION.SDK_INT >= 21) {
			// With a radius of zero or less, no outline provider is set.
			if(radius <= 0){
				return;
			}
			view.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					// Reads the view's size when the outline is built, rather than capturing it at
					// install time.
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
				}
			});
			// Enables clipping, without which the outline would affect only shadows.
			view.setClipToOutline(true);
		}
	}
}
