/*
 * Shows a list of point-store gifts in a RecyclerView and lets the user redeem them. Items that
 * can still be redeemed are moved ahead of the others whenever the list is set or changed. Each
 * row works out its price label (free, discounted or normal) from server times plus a per-minute
 * counter. A main-thread handler bumps that counter every minute and rebinds every row, so
 * countdowns move without a new fetch. A redeem either posts a request right away or opens a gift
 * dialog. On success it updates the row, shows the gift code and broadcasts the point change;
 * onDestroy must be called to stop the timer.
 */
package com.welnemex.sdk.core.component.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.data.entity.IntegralEntity;
import com.welnemex.sdk.core.data.info.IntegralStoreInfo;
import com.welnemex.sdk.core.ui.dialog.GiftDialog;
import com.welnemex.sdk.core.ui.widget.CenteredImageSpan;
import com.welnemex.sdk.core.util.DateUtil;
import com.welnemex.sdk.core.util.ReboundUtil;
import com.welnemex.sdk.core.util.ScreenUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.util.BitmapUtil;

import java.util.ArrayList;

/**
 * Adapter of integral store
 */
public class IntegralStoreAdapter extends RecyclerView.Adapter<IntegralStoreAdapter.IntegralStoreViewHolder>
        implements View.OnTouchListener {

    private String TAG = IntegralStoreAdapter.class.getSimpleName();
    private Activity mAct;
    private ArrayList<IntegralStoreInfo> mList = new ArrayList<>();
    private String mGiftId;
    private Handler mHandler;
    /**
     * Re-posts itself every LOOP_DOWN_TIME; created once in startDownTimer and cleared through
     * mHandler in onDestroy.
     */
    private Runnable mDownTimeRunnable;
    /**
     * Number of timer ticks since the timer started, so minutes elapsed; added as mCount * 60
     * seconds to each item's server time when binding. Never reset, not even by onDestroy or
     * setData.
     */
    private int mCount;

    /**
     * One minute in milliseconds (60000), the delay between timer ticks.
     */
    private final static int LOOP_DOWN_TIME = 1 * 60 * 1000; //loop time

    private RecyclerView mRecyclerView;

    public IntegralStoreAdapter(Activity act, ArrayList<IntegralStoreInfo> list, RecyclerView recyclerView) {
        mAct = act;
        mRecyclerView = recyclerView;
        refreshList(list);
    }

    /**
     * A null or empty list returns early, leaving the current items and display unchanged.
     * Otherwise items with exchange == 0 and a remain count above zero go first, and all others
     * follow, each group keeping its input order. For example, [A sold out, B open, C exchanged]
     * becomes [B, A, C]. A remain number that is not an integer throws NumberFormatException out
     * of this method.
     */
    private void refreshList(ArrayList<IntegralStoreInfo> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        BlackLog.showLogI("IntegralStoreAdapter", "size:" + list.size());
        ArrayList<IntegralStoreInfo> isList = new ArrayList<>();
        ArrayList<IntegralStoreInfo> noList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IntegralStoreInfo info = list.get(i);

            int remainNum = Integer.parseInt(info.getRemainNumber());
            if (info.getExchange() == 0 && remainNum > 0) {
                isList.add(info);
            } else {
                noList.add(info);
            }
        }
        isList.addAll(noList);
        mList = isList;
        notifyDataSetChanged();
    }

    public ArrayList<IntegralStoreInfo> getData() {
        return mList;
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Gives a press-down and release effect on the exchange button. Returning false leaves the
     * event unconsumed, so the button's click listener still fires.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ReboundUtil.onTouchDownByView(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ReboundUtil.onTouchUpByView(view);
                break;
        }
        return false;
    }

    /**
     * Posts the exchange request for giftID. Position indexes mList as it was when the row was
     * bound. Point is sent in the update broadcast, and redeemNum decides whether the local row is
     * marked as exchanged.
     */
    public void requestExchange(final int position, String giftID, int giftExchangeType, int point,
                                int redeemNum) {
        IntegralEntity.IntegralExchangeRequest request =
                new IntegralEntity.IntegralExchangeRequest(mAct, giftID);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                IntegralEntity.IntegralExchangeResponse response =
                        new IntegralEntity.IntegralExchangeResponse(result);
                if (response.isSuccess()) {
                    // Only gifts with redeemNum 1 or 2 are marked exchanged here; other values
                    // leave the row open for further redeems. The remain count drops by one and
                    // stops at zero, e.g. "3" becomes "2" and "1" becomes "0". The re-sort then
                    // moves the row behind all items that can still be redeemed.
                    if (redeemNum == 1 || redeemNum == 2) { //change redeem status
                        mList.get(position).setExchange(1);
                        int remainNum = Integer.parseInt(mList.get(position).getRemainNumber());
                        remainNum -= 1;
                        if (remainNum > 0) {
                            mList.get(position).setRemainNumber("" + remainNum);
                        } else {
                            mList.get(position).setRemainNumber("0");
                        }
                        refreshList(mList);
                    }
                    //redeem success,show redeem dialog.
                    GiftDialog.with(mAct).withGiftCode(giftExchangeType, response.getGiftCode()).show();

                    //broadcast update sdk integral point
                    Intent integralIntent = new Intent();
                    integralIntent.setAction("com.integral.update");
                    integralIntent.putExtra("update_point", point);
                    mAct.sendBroadcast(integralIntent);
                } else {
                    // Server state 103 gets the not-enough-points message; every other failed
                    // state gets the generic failure message.
                    if (response.getState() == 103) {
                        Toast.makeText(mAct, mAct.getResources().getString(R.string.vsdk_integral_lack_of_integral),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mAct, mAct.getResources().getString(R.string.vsdk_integral_exchange_failure),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Toast.makeText(mAct, errorInfo.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(mAct,
                        mAct.getResources().getString(R.string.vsdk_tips_btn_redeem_cancel),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setData(ArrayList<IntegralStoreInfo> list) {
        refreshList(list);
    }

    /**
     * Stores the gift id to highlight and scrolls its first match to the top of the list. The id
     * is also read when binding (red dot) and cleared when that gift's button is clicked. Any
     * exception, such as a layout manager that is not a LinearLayoutManager, is printed and
     * ignored. The data set is still refreshed so the red dot shows.
     */
    public void setTabGift(String giftId) {
        mGiftId = giftId;
        try {
            if (!TextUtils.isEmpty(mGiftId) && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    IntegralStoreInfo info = mList.get(i);
                    if (info != null && mGiftId.equals(info.getGiftId())) {
                        if (mRecyclerView != null) {
                            LinearLayoutManager layoutManager =
                                    (LinearLayoutManager) mRecyclerView.getLayoutManager();
                            if (layoutManager != null) {
                                layoutManager.scrollToPositionWithOffset(i, 0);
                                layoutManager.setStackFromEnd(false);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull IntegralStoreViewHolder holder, final int position) {
        BlackLog.showLogD(TAG, " store onBindViewHolder");
        try {
            final IntegralStoreInfo info = mList.get(position);
            holder.desTv.setText(info.getGiftContent());
            holder.nameTv.setText(info.getGiftName());

            //judge gift redeem big list times.
            final int redeemNum = info.getRedeemNum();
            if (redeemNum == 1 || redeemNum == 2) {
                holder.redeemNumTv.setVisibility(View.VISIBLE);
            } else {
                holder.redeemNumTv.setVisibility(View.GONE);
            }

            final int giftPoint = info.getGiftPoint();
            int discountPoint = info.getRealPoint();
            String discountEndTime = info.getDiscountEndTime();
            String discountStartTime = info.getDiscountStartTime();
            String curTime =
                    String.valueOf(Integer.parseInt(info.getCurTime()) + (mCount * 60));
            String giftUseTime = info.getGiftUseTime();

            boolean isDiscount = false;
            // Both ends of the discount window count as inside it.
            if (Long.parseLong(discountStartTime) <= Long.parseLong(curTime)
                    && Long.parseLong(curTime) <= Long.parseLong(discountEndTime)) {
                isDiscount = true;
            }

            // The use time is in seconds, so it is scaled to milliseconds for the date format.
            String time = DateUtil.getDataFormatToDay(Long.parseLong(giftUseTime) * 1000);
            // A real point of 0 during the discount window means the gift is free. The label is
            // "(free  img  countdown)", and the three characters of "img" are replaced by a 10dp
            // clock image span.
            if (discountPoint == 0 && isDiscount) { //free exchange
                String discountDownTime = DateUtil.getGiftDiscountDownTime(curTime, discountEndTime);
                BlackLog.showLogD(TAG, " store discountDownTime:" + discountDownTime);
                StringBuffer priceBuffer = new StringBuffer();
                priceBuffer.append("(");
                priceBuffer.append(mAct.getResources().getString(R.string.vsdk_integral_free_exchange));
                priceBuffer.append("  ");
                // Because the text is plain, start is the length before "img" and end is start +
                // 3, exactly covering the placeholder.
                int start = priceBuffer.toString().length();
                int end = priceBuffer.toString().length() + 3;
                priceBuffer.append("img");
                priceBuffer.append("  ");
                priceBuffer.append(discountDownTime);
                priceBuffer.append(")");

                Bitmap bitmap =
                        BitmapFactory.decodeResource(mAct.getResources(),
                                R.drawable.vsdk_integral_store_clock);
                CenteredImageSpan imageSpan =
                        new CenteredImageSpan(mAct, BitmapUtil.imageScale(bitmap, ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(10)));
                SpannableString spanStr = new SpannableString(priceBuffer.toString());
                spanStr.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.priceTv.setText(spanStr);
            } else if (discountPoint > 0 && discountPoint < giftPoint && isDiscount) { //discount
                String discountDownTime = DateUtil.getGiftDiscountDownTime(curTime, discountEndTime);
                BlackLog.showLogD(TAG, " store 2discountDownTime:" + discountDownTime);

                StringBuffer priceBuffer = new StringBuffer();
                priceBuffer.append("(");
                priceBuffer.append(mAct.getResources().getString(R.string.vsdk_integral_exchange_point));
                priceBuffer.append(":");

                String giftPriceStr = "<S>" + giftPoint + "</S>";
                priceBuffer.append(giftPriceStr);
                priceBuffer.append("  ");
                priceBuffer.append(mAct.getResources().getString(R.string.vsdk_integral_discount_exchange));
                priceBuffer.append(":");
                priceBuffer.append(discountPoint);
                priceBuffer.append("  ");

                // Indexes are measured on the Html.fromHtml output, because the tags vanish when
                // rendered. For example, "<S>100</S>" adds 3 characters, not 10, so raw buffer
                // lengths would put the clock span in the wrong place.
                int start = Html.fromHtml(priceBuffer.toString()).length();
                priceBuffer.append("img");
                int end = Html.fromHtml(priceBuffer.toString()).length();
                priceBuffer.append("  ");
                priceBuffer.append(discountDownTime);
                priceBuffer.append(")");

                Bitmap bitmap =
                        BitmapFactory.decodeResource(mAct.getResources(),
                                R.drawable.vsdk_integral_store_clock);
                CenteredImageSpan imageSpan =
                        new CenteredImageSpan(mAct, BitmapUtil.imageScale(bitmap, ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(10)));
                SpannableString spanStr = new SpannableString(Html.fromHtml(priceBuffer.toString()));
                spanStr.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.priceTv.setText(spanStr);
            } else { //normal
                StringBuffer priceBuffer = new StringBuffer();
                priceBuffer.append("(");
                priceBuffer.append(mAct.getResources().getString(R.string.vsdk_integral_exchange_point));
                priceBuffer.append(":");
                priceBuffer.append(giftPoint);
                priceBuffer.append(")");
                holder.priceTv.setText(priceBuffer.toString());
            }
            String str1F = mAct.getResources().getString(R.string.vsdk_integral_exchange_deadline_time) + ":";
            String str2F = mAct.getResources().getString(R.string.vsdk_integral_point_exchange_number) + ":";
            String str1 = str1F + time;
            String str2 = str2F + info.getRemainNumber();
            holder.timeTv.setText(str1);
            holder.numTv.setText(str2);

            //judge not exchange and remain > 0 or else, change Exchange is enable or disable
            int remainNum = Integer.parseInt(info.getRemainNumber());
            if (info.getExchange() != 1 && remainNum > 0) {
                String hotKey = "gift_hot_" + info.getGiftId();
                long hotTime = 0;
                hotTime = SharedPreferencesControl.getLong(mAct, hotKey, 0);
                // The red dot shows when the server flags the gift as hot and its update time
                // differs from the one stored on the last click. It also shows when this gift was
                // picked by setTabGift.
                if (info.getRedStatus() == 1 && info.getUpdateTime() != hotTime) { //hot gift
                    holder.exchangeReadot.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(mGiftId) && mGiftId.equals(info.getGiftId())) {
                    //gift selected by setTabGift, show red pt
                    holder.exchangeReadot.setVisibility(View.VISIBLE);
                } else { //not hot gift
                    holder.exchangeReadot.setVisibility(View.GONE);
                }
                holder.exchangeTv.setText(mAct.getResources().getString(R.string.vsdk_integral_point_exchange));
                holder.exchangeTv.setBackground(mAct.getResources().getDrawable(R.drawable.vsdk_bg_dark_orange_corners8all));
                holder.exchangeTv.setEnabled(true);

                holder.exchangeTv.setOnClickListener(view -> {
                    // Clicking the highlighted gift clears the highlight, so later binds no longer
                    // show its red dot for that reason.
                    if (!TextUtils.isEmpty(mGiftId) && mGiftId.equals(info.getGiftId())) {
                        mGiftId = null;
                    }
                    //click item hot key,clean hot status
                    SharedPreferencesControl.putLong(mAct, "gift_hot_" + info.getGiftId(), info.getUpdateTime());

                    // Exchange type 1 redeems at once with the real (possibly discounted) point.
                    // Other types open a gift dialog, which is given this adapter and the row
                    // position.
                    if (info.getGiftExchangeType() == 1) { //direct exchange
                        requestExchange(position, info.getGiftId(),
                                info.getGiftExchangeType(),
                                info.getRealPoint(), redeemNum);
                    } else {
                        GiftDialog.with(mAct).withExchangeInfo(info.getGiftExchangeType(), info, position, this).show();
                    }
                });
                holder.exchangeTv.setOnTouchListener(this);
            } else {
                // A disabled row reads as exchanged when exchange == 1. Otherwise it is out of
                // stock and keeps the normal exchange label with a gray background.
                String str = "";
                if (info.getExchange() == 1) {
                    str = mAct.getResources().getString(R.string.vsdk_integral_point_has_exchange);
                } else {
                    str = mAct.getResources().getString(R.string.vsdk_integral_point_exchange);
                }
                holder.exchangeTv.setText(str);
                holder.exchangeTv.setEnabled(false);
                holder.exchangeTv.setBackground(mAct.getResources().getDrawable(R.drawable.vsdk_bg_dark_gray_corners8all));
                holder.exchangeReadot.setVisibility(View.GONE);
            }

            // Called on every bind, but it only starts the timer the first time, or again after
            // onDestroy has cleared the handler.
            startDownTimer();
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogD(TAG, " store Exception:" + e.toString());
        }

    }

    @NonNull
    @Override
    public IntegralStoreViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =
                LayoutInflater.from(mAct).inflate(R.layout.vsdk_layout_integral_store_item, viewGroup, false);
        return new IntegralStoreViewHolder(view);
    }

    static class IntegralStoreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv, priceTv, desTv, timeTv, numTv;
        public Button exchangeTv;
        public TextView redeemNumTv;
        public ImageView exchangeReadot; //new gift flag

        public IntegralStoreViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.view_integral_store_item_name);
            priceTv = itemView.findViewById(R.id.view_integral_store_item_price);
            desTv = itemView.findViewById(R.id.view_integral_store_item_des);
            timeTv = itemView.findViewById(R.id.view_integral_store_item_time);
            numTv = itemView.findViewById(R.id.view_integral_store_item_num);
            exchangeTv = itemView.findViewById(R.id.view_integral_store_exchange_bt);
            redeemNumTv = itemView.findViewById(R.id.view_integral_store_item_redeem_num_tv);
            exchangeReadot = itemView.findViewById(R.id.view_integral_store_exchange_readot);
        }
    }

    /**
     * The first tick runs one minute after the timer starts. Each tick adds one to mCount, rebinds
     * all rows and schedules the next tick, until onDestroy removes the callbacks.
     */
    private void startDownTimer() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
            mDownTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    mCount++;
                    BlackLog.showLogD(TAG, " store mDownTimeRunnable");
                    notifyDataSetChanged();
                    mHandler.postDelayed(this, LOOP_DOWN_TIME);
                }
            };
            mHandler.postDelayed(mDownTimeRunnable, LOOP_DOWN_TIME);
        }
    }
}
