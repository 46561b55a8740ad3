/*
 * Builds each row in code as a vertical stack of image, title and text. onBindViewHolder fills a
 * row from the item at that position and decodes its picture from the downloaded file on every
 * bind. A tap closes the recharge dialog and then asks ThirdRechargeControl for the gift code.
 * Because the adapter holds the caller's list directly, the caller must send RecyclerView notify
 * calls after changing it.
 */
package com.welnemex.sdk.core.component.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.core.control.ThirdRechargeControl;
import com.welnemex.sdk.core.data.info.ThirdRechargeInfo;
import com.welnemex.sdk.core.ui.dialog.RechargeWebDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the third-party recharge list: the item's downloaded picture, title and text. Tapping a
 * row closes the list and fetches that item's gift code, as the recharge painting's button does.
 * The caller owns the list; the adapter keeps the same instance.
 */
public class RechargeItemAdapter extends RecyclerView.Adapter<RechargeItemAdapter.RechargeItemViewHolder> {

    /**
     * Closed by a row tap before the gift-code request starts.
     */
    private final RechargeWebDialog mDialog;
    private final Activity mAct;
    private final ArrayList<ThirdRechargeInfo.RechargeItem> mList;

    public RechargeItemAdapter(RechargeWebDialog dialog, Activity act, ArrayList<ThirdRechargeInfo.RechargeItem> list) {
        mDialog = dialog;
        mAct = act;
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public RechargeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 8 dp converted to pixels for the current screen, used on all four sides of the row.
        int padding = DensityUtils.dip2px(mAct, 8);
        LinearLayout row = new LinearLayout(mAct);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        // Full width with height taken from the content, so a row grows with its picture and text.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView image = new ImageView(mAct);
        // adjustViewBounds with a WRAP_CONTENT height keeps the picture's aspect ratio at full row
        // width.
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(mAct);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.BLACK);
        row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(mAct);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        content.setTextColor(Color.DKGRAY);
        row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RechargeItemViewHolder(row, image, title, content);
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeItemViewHolder holder, int position) {
        ThirdRechargeInfo.RechargeItem item = mList.get(position);
        File targetFile = item.getTargetFile();
        // The file is read on the UI thread at every bind. A null file, a file not yet downloaded,
        // or a file that fails to decode all give null here.
        Bitmap bitmap = targetFile != null && targetFile.exists() ? BitmapFactory.decodeFile(targetFile.getAbsolutePath()) : null;
        // Setting null also clears the picture that a recycled row showed for another item.
        holder.image.setImageBitmap(bitmap);
        // Rows without a picture hide the image completely so it takes no space; for example, an
        // item whose file is absent shows only its title and text.
        holder.image.setVisibility(bitmap != null ? ImageView.VISIBLE : ImageView.GONE);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        holder.itemView.setOnClickListener(v -> {
            // The dialog is dismissed first. The request then gets the application context, which
            // stays valid after the dialog is gone.
            mDialog.dismiss();
            ThirdRechargeControl.getThirdRechargeGiftCode(mAct.getApplicationContext(), item.getAnniversaryId(), false);
        });
    }

    static class RechargeItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView content;

        RechargeItemViewHolder(@NonNull LinearLayout itemView, ImageView image, TextView title, TextView content) {
            super(itemView);
            this.image = image;
            this.title = title;
            this.content = content;
        }
    }
}
