/*
 * Works like the menu adapter, but for the task tabs. The selected index lives in the adapter,
 * bind colours each tab by comparing its position with that index, and a tap moves the selection,
 * redraws and then notifies the listener. Tabs are TextViews built in code, with wider horizontal
 * than vertical padding.
 */
package com.welnemex.sdk.core.component.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.info.StrategyStationTaskInfo;
import com.welnemex.sdk.core.ui.dialog.DialogState;

import java.util.List;

/**
 * Tab row of the strategy station task pane, one tab per task class. The selected tab is drawn in
 * the theme colour; resetPosition selects the first again when the menu changes.
 */
public class StrategyStationTabItemAdapter extends RecyclerView.Adapter<StrategyStationTabItemAdapter.TabViewHolder> {

    public interface OnItemClickListener {
        void onSelectedItemClicked(int position);
    }

    private final Activity mAct;
    private final List<StrategyStationTaskInfo> mList;
    /**
     * Index of the highlighted tab. Taps change it and resetPosition sets it back to 0.
     */
    private int selectPosition = 0;
    private OnItemClickListener itemClickListener;

    public StrategyStationTabItemAdapter(DialogState dialog, Activity act, List<StrategyStationTaskInfo> list) {
        mAct = act;
        mList = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void resetPosition() {
        // Only the index changes and no notify is sent, so the colours update when the caller next
        // notifies the adapter, for example after swapping in the tasks of another menu entry.
        selectPosition = 0;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = DensityUtils.dip2px(mAct, 8);
        TextView name = new TextView(mAct);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Horizontal padding is twice the vertical: 16 dp left and right, 8 dp top and bottom.
        name.setPadding(padding * 2, padding, padding * 2, padding);
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TabViewHolder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        StrategyStationTaskInfo info = mList.get(position);
        holder.name.setText(info.getName());
        holder.name.setTextColor(mAct.getResources().getColor(position == selectPosition
                ? R.color.vsdk_theme_main : R.color.vsdk_title_unfocus_text_color));
        holder.itemView.setOnClickListener(v -> {
            // The holder's current position is used because a recycled or moved row may no longer
            // be at the position it was bound to. A row being removed returns NO_POSITION, and the
            // tap is ignored.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            if (clicked != selectPosition) {
                selectPosition = clicked;
                // A full redraw, so both the old and the new tab change colour.
                notifyDataSetChanged();
            }
            // The listener hears every tap, including one on the tab that is already selected.
            if (itemClickListener != null) {
                itemClickListener.onSelectedItemClicked(clicked);
            }
        });
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TabViewHolder(@NonNull TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
