/*
 * Shows the points pages on one dialog that reuses a single set of views. The constructor inflates
 * the layout and finds the views, so every with method can fill them right away. Each with method
 * chooses text or list through showPage and stores the action the confirm button runs. Cancel and
 * the close icon only dismiss, and dismiss also ends the store adapter when a store list was
 * shown.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.black.tools.data.ClipBoardUtils;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.component.adapter.IntegralStoreAdapter;
import com.welnemex.sdk.core.data.info.IntegralDetailInfo;
import com.welnemex.sdk.core.data.info.IntegralInspectInfo;
import com.welnemex.sdk.core.data.info.IntegralStoreInfo;
import com.welnemex.sdk.core.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Points (integral) dialog opened from the float ball menu and the face paintings: the help text,
 * the points history, the points rules, the gift store, the exchange confirmation and the
 * received gift code. One page at a time, on one content view.
 */
public class GiftDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "GiftDialog";

    private TextView titleText;
    private TextView contentText;
    private RecyclerView listView;
    private Button confirmButton;
    private Button cancelButton;
    private ImageView closeButton;

    /**
     * The float ball menu this dialog was opened from (null from a face painting); the menu is
     * shown again by its own layout when this dialog closes.
     */
    private FloatBallDialog floatBallDialog;
    /**
     * Set only by withStoreList; dismiss uses it to end the adapter, and setData uses it to mark a
     * gift.
     */
    private IntegralStoreAdapter storeAdapter;
    /**
     * What the confirm button runs on the current page; null when the page has no confirm button.
     */
    private Runnable confirmAction;

    private GiftDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
        // The views are found here, so the with methods can use them before the dialog is shown.
        initLayout();
    }

    public static GiftDialog create(Activity activity) {
        return new GiftDialog(activity);
    }

    public static GiftDialog with(Activity activity) {
        return new GiftDialog(activity);
    }

    /**
     * Like create and with, each call builds a new dialog; nothing is shared between calls.
     */
    public static GiftDialog getInstance(Activity activity) {
        return new GiftDialog(activity);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.vsdk_layout_gift);
        titleText = findViewById(R.id.layout_gift_title_tv);
        contentText = findViewById(R.id.layout_gift_content_tv);
        listView = findViewById(R.id.layout_gift_list_rv);
        confirmButton = findViewById(R.id.layout_gift_confirm_btn);
        cancelButton = findViewById(R.id.layout_gift_cancel_btn);
        closeButton = findViewById(R.id.layout_gift_close_iv);
        listView.setLayoutManager(new LinearLayoutManager(superActivity));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Shows a page: a title, then either a text or a list, and the buttons asked for.
     */
    private void showPage(int titleRes, CharSequence content, boolean withList, Runnable confirm, boolean withCancel) {
        titleText.setText(titleRes);
        // Text and list share the space, and only one of them is visible. The content is set even
        // when hidden, so a list page clears any earlier text with null.
        contentText.setVisibility(withList ? View.GONE : View.VISIBLE);
        contentText.setText(content);
        listView.setVisibility(withList ? View.VISIBLE : View.GONE);
        confirmAction = confirm;
        // The confirm button shows only when there is something to run, so list pages, which pass
        // null and no cancel, can be closed only with the close icon.
        confirmButton.setVisibility(confirm != null ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(withCancel ? View.VISIBLE : View.GONE);
    }

    public GiftDialog withHelpDescription(String description, FloatBallDialog floatBallDialog) {
        this.floatBallDialog = floatBallDialog;
        confirmButton.setText(R.string.vsdk_btn_confirm);
        // Confirming simply closes the help page.
        showPage(R.string.vsdk_integral_help_title, description, false, this::dismiss, false);
        return this;
    }

    public GiftDialog withDetailList(ArrayList<IntegralDetailInfo> detailList, FloatBallDialog floatBallDialog) {
        this.floatBallDialog = floatBallDialog;
        // Each entry is shown as its toString text, one row per entry.
        listView.setAdapter(new TextRowAdapter(detailList));
        showPage(R.string.vsdk_integral_detail_title, null, true, null, false);
        return this;
    }

    public GiftDialog withInspectList(ArrayList<IntegralInspectInfo> inspectList, FloatBallDialog floatBallDialog) {
        this.floatBallDialog = floatBallDialog;
        listView.setAdapter(new TextRowAdapter(inspectList));
        showPage(R.string.vsdk_integral_inspect_title, null, true, null, false);
        return this;
    }

    public GiftDialog withStoreList(ArrayList<IntegralStoreInfo> storeList, FloatBallDialog floatBallDialog) {
        this.floatBallDialog = floatBallDialog;
        storeAdapter = new IntegralStoreAdapter(superActivity, storeList, listView);
        listView.setAdapter(storeAdapter);
        showPage(R.string.vsdk_integral_store_title, null, true, null, false);
        return this;
    }

    /**
     * The store opened from a face painting, scrolled to and marking the gift giftId.
     */
    public GiftDialog setData(ArrayList<IntegralStoreInfo> storeList, FloatBallDialog floatBallDialog, String giftId) {
        withStoreList(storeList, floatBallDialog);
        // withStoreList must run first, because it creates the storeAdapter this call uses.
        storeAdapter.setTabGift(giftId);
        return this;
    }

    public GiftDialog createDialog(ArrayList<IntegralStoreInfo> storeList, FloatBallDialog floatBallDialog, String giftId) {
        return setData(storeList, floatBallDialog, giftId);
    }

    /**
     * Asks before spending points on a gift; confirming lets the store adapter send the exchange.
     */
    public GiftDialog withExchangeInfo(final int exchangeType, final IntegralStoreInfo info, final int position, final IntegralStoreAdapter adapter) {
        // For example, a gift named Gold with a real point of 100 reads "Gold", then a new line,
        // the exchange-point label, a colon and "100".
        String text = info.getGiftName() + "\n"
                + superActivity.getString(R.string.vsdk_integral_exchange_point) + ":" + info.getRealPoint();
        confirmButton.setText(R.string.vsdk_integral_point_exchange);
        cancelButton.setText(R.string.vsdk_tips_btn_redeem_cancel);
        // Confirm closes this dialog and then asks the adapter passed in, so the exchange is sent
        // by whichever store list asked for it.
        showPage(R.string.vsdk_integral_store_title, text, false, () -> {
            dismiss();
            adapter.requestExchange(position, info.getGiftId(), exchangeType, info.getRealPoint(), info.getRedeemNum());
        }, true);
        return this;
    }

    /**
     * The result of an exchange: a gift code to copy, or, without a code, the notice that the
     * reward went to the in-game mail.
     */
    public GiftDialog withGiftCode(int exchangeType, final String giftCode) {
        BlackLog.showLogD(TAG, "withGiftCode -> exchangeType:" + exchangeType);
        // null and empty both count as having no code.
        if (TextUtils.isEmpty(giftCode)) {
            confirmButton.setText(R.string.vsdk_btn_confirm);
            showPage(R.string.vsdk_integral_store_title, superActivity.getString(R.string.vsdk_bind_reward_receive_tip), false, this::dismiss, false);
        } else {
            confirmButton.setText(R.string.vsdk_ask_fivestar_btn_confirm_copy);
            // Copying leaves the page open, so the code can be copied again; the toast tells
            // whether the clipboard took it.
            showPage(R.string.vsdk_integral_store_title, giftCode, false, () -> {
                boolean copied = ClipBoardUtils.setSysClipboardText(superActivity, giftCode);
                CustomLog.Toast(superActivity, copied ? R.string.vsdk_copy_info_success : R.string.vsdk_copy_info_fail);
            }, false);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (confirmAction != null) {
                confirmAction.run();
            }
        } else if (v == cancelButton || v == closeButton) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Only a dialog that showed a store list has an adapter to end.
        if (storeAdapter != null) {
            storeAdapter.onDestroy();
        }
        super.dismiss();
    }

    /**
     * One line of text per entry, for the points history and rules.
     */
    private static class TextRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<?> rows;

        TextRowAdapter(List<?> rows) {
            // A null list becomes empty, so getItemCount gives 0 instead of failing.
            this.rows = rows != null ? rows : new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 8 dp is converted to pixels for the current screen density.
            int padding = ScreenUtil.dpToPx(8);
            row.setPadding(padding, padding, padding, padding);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(rows.get(position)));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
