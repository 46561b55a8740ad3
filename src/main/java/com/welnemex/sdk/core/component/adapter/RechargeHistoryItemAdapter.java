/*
 * Shows a RecyclerView of recharge reward records, each with title, receive time, received/total
 * count and gift code. The copy button puts the row's code on the system clipboard and shows a
 * toast for success or failure. The list is held as passed in and must not be null, since the item
 * count reads its size directly.
 */
package com.welnemex.sdk.core.component.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.black.tools.data.ClipBoardUtils;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.info.ThirdRechargeInfo;
import com.welnemex.sdk.core.ui.dialog.RechargeWebDialog;

import java.util.ArrayList;

public class RechargeHistoryItemAdapter extends RecyclerView.Adapter<RechargeHistoryItemAdapter.RechargeListViewHolder> {
    private Activity mAct;
    private ArrayList<ThirdRechargeInfo.RechargeItem> mList;
    private RechargeWebDialog mDialog;

    public RechargeHistoryItemAdapter(RechargeWebDialog dialog, Activity act, ArrayList<ThirdRechargeInfo.RechargeItem> list) {
        this.mAct = act;
        this.mList = list;
        this.mDialog = dialog;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RechargeHistoryItemAdapter.RechargeListViewHolder holder, int position) {
        ThirdRechargeInfo.RechargeItem info = mList.get(position);
        holder.titleTv.setText(info.getTitle());
        holder.gitTimeTv.setText(
                String.format(
                        mAct.getResources().getString(R.string.vsdk_float_menu_third_recharge_history_get_time),
                        info.getGetGiftTime()));
        // Shows received over total, e.g. "(1/3)" when one of three gifts has been received.
        holder.giftTimeTv.setText("(" + info.getGetGiftNum() + "/" + info.getTotalGiftNum() + ")");
        // When there is no code, the text is cleared, so a recycled row does not keep the code of
        // an earlier item.
        if (!TextUtils.isEmpty(info.getGiftCode())) {
            holder.codeTv.setText(info.getGiftCode());
        } else {
            holder.codeTv.setText("");
        }
        // Copies whatever the code view currently shows, so a row with no code copies an empty
        // string.
        holder.copyTv.setOnClickListener(v -> {
            CharSequence code = holder.codeTv.getText();
            if (ClipBoardUtils.setSysClipboardText(mAct, code.toString())) {
                CustomLog.Toast(mAct, R.string.vsdk_copy_info_success);
            } else {
                CustomLog.Toast(mAct, R.string.vsdk_copy_info_fail);
            }
        });
    }

    @Override
    public RechargeHistoryItemAdapter.RechargeListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mAct).inflate(R.layout.vsdk_layout_recharge_history_item, viewGroup, false);
        RechargeHistoryItemAdapter.RechargeListViewHolder viewHolder = new RechargeHistoryItemAdapter.RechargeListViewHolder(view);
        return viewHolder;
    }

    static class RechargeListViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView giftTimeTv;
        TextView codeTv;
        Button copyTv;
        TextView gitTimeTv;

        public RechargeListViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.layout_recharge_history_item_title_tv);
            giftTimeTv = itemView.findViewById(R.id.layout_recharge_history_item_gift_time_tv);
            codeTv = itemView.findViewById(R.id.layout_recharge_history_item_gift_code_tv);
            copyTv = itemView.findViewById(R.id.layout_recharge_history_item_copy_code_btn);
            gitTimeTv = itemView.findViewById(R.id.layout_recharge_history_item_get_time_tv);
        }
    }
}
