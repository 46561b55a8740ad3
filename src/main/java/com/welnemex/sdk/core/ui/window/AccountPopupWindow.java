/*
 * A PopupWindow whose ListView rows come from AccountInfoControl.getAllAccount, reloaded every
 * time showAsDropDown opens it. Tapping a row dismisses the popup and passes the raw stored string
 * to the IOnItemSelectListener; tapping a delete icon removes that account from storage and
 * reloads the rows. The anchoring EditInputView is kept so its arrow can be reset to closed on
 * every dismiss, whichever way the popup closes.
 */
package com.welnemex.sdk.core.ui.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.core.component.adapter.AbstractSpinerAdapter;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.core.ui.widget.EditInputView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drop-down under the account field listing the accounts saved on this device
 * (AccountInfoControl). Picking one hands the stored account string ("areaDigits#number" for
 * phones) to the listener; with deletable, each row can also forget its account.
 */
public class AccountPopupWindow extends PopupWindow {

    private static final String TAG = "AccountPopupWindow";
    /**
     * Key of the account in the rows of AccountInfoControl.getAllAccount.
     */
    private static final String ACCOUNT_KEY = "account";

    private final Activity activity;
    private final boolean deletable;
    private final AccountAdapter adapter;
    private EditInputView anchor;
    private AbstractSpinerAdapter.IOnItemSelectListener itemSelectListener;

    public AccountPopupWindow(Activity activity, boolean deletable) {
        super(activity);
        this.activity = activity;
        this.deletable = deletable;
        adapter = new AccountAdapter();
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The account is read before dismiss, and dismiss runs the anchor reset before the
            // listener is told.
            String account = adapter.getItem(position);
            dismiss();
            if (itemSelectListener != null) {
                itemSelectListener.onItemClick(account);
            }
        });
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup,
        // both going through the dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
        // The anchor's arrow is drawn closed again however the list closes.
        setOnDismissListener(() -> {
            if (anchor != null) {
                anchor.refreshOperation("none");
            }
        });
    }

    public void setOnItemSelectListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /**
     * The field the list drops from; the list takes its width.
     */
    public void setAnchor(EditInputView anchor) {
        this.anchor = anchor;
        // Before layout the anchor's width is 0, so the popup falls back to WRAP_CONTENT; an
        // anchor measured at 600 px gives a 600 px popup.
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reloads the saved accounts and shows them under the anchor; with none saved nothing opens.
     */
    public void showAsDropDown(EditInputView anchor) {
        setAnchor(anchor);
        // Reloaded on each show, so accounts saved or removed since the last opening are
        // reflected.
        adapter.refreshData(loadAccounts());
        // With no accounts the popup never opens, so the dismiss listener cannot reset the arrow
        // and it is reset here directly.
        if (adapter.getCount() == 0) {
            BlackLog.showLogD(TAG, "no saved account");
            anchor.refreshOperation("none");
            return;
        }
        super.showAsDropDown(anchor);
    }

    private List<String> loadAccounts() {
        List<String> accounts = new ArrayList<>();
        // A null result counts as no accounts, and rows whose account is null or empty are
        // skipped.
        List<Map<String, String>> rows = AccountInfoControl.getAllAccount(activity);
        if (rows != null) {
            for (Map<String, String> row : rows) {
                String account = row.get(ACCOUNT_KEY);
                if (account != null && !account.isEmpty()) {
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    private void removeAccount(String account) {
        // The list is reloaded from storage whatever removeAccountData returned, so the rows
        // always match what is stored.
        boolean removed = AccountInfoControl.removeAccountData(activity, account);
        BlackLog.showLogD(TAG, "removeAccount -> " + account + " removed:" + removed);
        adapter.refreshData(loadAccounts());
        // Removing the last account closes the popup, which also resets the anchor's arrow through
        // the dismiss listener.
        if (adapter.getCount() == 0) {
            dismiss();
        }
    }

    /**
     * Phone accounts are stored as "areaDigits#number" and shown as "+areaDigits number".
     */
    private static String displayText(String account) {
        int hash = account.indexOf('#');
        // Split at the first '#': "82#1012345678" becomes "+82 1012345678"; a string without '#'
        // is shown unchanged.
        return hash < 0 ? account : "+" + account.substring(0, hash) + " " + account.substring(hash + 1);
    }

    private class AccountAdapter extends AbstractSpinerAdapter {

        AccountAdapter() {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused; every call builds a fresh row.
            int padding = DensityUtils.dip2px(mContext, 10);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            // Final so the delete lambda removes the account of this row.
            final String account = getItem(position);
            TextView accountTv = new TextView(mContext);
            accountTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            accountTv.setTextColor(Color.DKGRAY);
            accountTv.setSingleLine(true);
            accountTv.setText(displayText(account));
            row.addView(accountTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            // The delete icon is added only when the popup was created deletable.
            if (deletable) {
                ImageView deleteIv = new ImageView(mContext);
                deleteIv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                int size = DensityUtils.dip2px(mContext, 20);
                row.addView(deleteIv, new LinearLayout.LayoutParams(size, size));
                deleteIv.setOnClickListener(v -> removeAccount(account));
            }
            return row;
        }
    }
}
