/*
 * Keeps the selected index in the adapter and colours rows at bind time: the row at selectPosition
 * gets the theme colour and the others the unfocused colour. A tap updates the index, redraws
 * every row if the index changed, and then tells the listener. Rows are plain TextViews built in
 * code.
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
import com.welnemex.sdk.core.data.info.StrategyStationMenuInfo;
import com.welnemex.sdk.core.ui.dialog.DialogState;

import java.util.List;

/**
 * Menu of the strategy station (side menu in landscape, strip in portrait). The selected entry is
 * drawn in the theme colour; the first one starts selected.
 */
public class StrategyStationMenuItemAdapter extends RecyclerView.Adapter<StrategyStationMenuItemAdapter.MenuViewHolder> {

    public interface OnItemClickListener {
        void onSelectedItemClicked(int position);
    }

    private final Activity mAct;
    private final List<StrategyStationMenuInfo> mList;
    /**
     * Index into mList. It starts at 0 and changes only through a row tap.
     */
    private int selectPosition = 0;
    private OnItemClickListener itemClickListener;

    public StrategyStationMenuItemAdapter(DialogState dialog, Activity act, List<StrategyStationMenuInfo> list) {
        mAct = act;
        mList = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 10 dp of padding on every side, converted to pixels.
        int padding = DensityUtils.dip2px(mAct, 10);
        TextView name = new TextView(mAct);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setPadding(padding, padding, padding, padding);
        // WRAP_CONTENT in both directions lets the layout manager place the entries side by side
        // in a strip or stacked in a side list.
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MenuViewHolder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        StrategyStationMenuInfo info = mList.get(position);
        holder.name.setText(info.getStrategyName());
        holder.name.setTextColor(mAct.getResources().getColor(position == selectPosition
                ? R.color.vsdk_theme_main : R.color.vsdk_title_unfocus_text_color));
        holder.itemView.setOnClickListener(v -> {
            // Read at click time instead of using the bound position, which may be stale after
            // items move. NO_POSITION means the row is no longer in the data, so the tap is
            // ignored.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            if (clicked != selectPosition) {
                selectPosition = clicked;
                // Redraws every row, so the old selection loses the theme colour and the new one
                // gets it.
                notifyDataSetChanged();
            }
            // Also called for a repeated tap on the already selected entry, so the listener can
            // receive the same position twice in a row.
            if (itemClickListener != null) {
                itemClickListener.onSelectedItemClicked(clicked);
            }
        });
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        MenuViewHolder(@NonNull TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
