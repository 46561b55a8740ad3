/*
 * Keeps its own copy of the item strings, replaced in full by refreshData, and answers the count
 * and item queries from it. Subclasses supply the row views and the selection callback.
 */
package com.welnemex.sdk.core.component.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the drop-down lists (spinners): holds the text items; subclasses draw the rows.
 */
public abstract class AbstractSpinerAdapter extends BaseAdapter {

    /**
     * An item of the drop-down list was picked.
     */
    public interface IOnItemSelectListener {
        void onItemClick(String item);
    }

    protected final Context mContext;
    protected final List<String> mItems = new ArrayList<>();

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<String> items) {
        // The items are copied, so later changes to the caller's list do not show until the next
        // refreshData. A null list empties the adapter.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the items are refreshed.
        return position;
    }
}
