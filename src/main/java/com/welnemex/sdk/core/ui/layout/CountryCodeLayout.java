/*
 * Fills a single-choice list from the configured country codes, pairing each with its dial code
 * and pre-checking the one matching selectedCode. A tap passes the picked CountryItem to the
 * PromptDialog and closes it; the close button only closes. Row positions index items directly, so
 * the list and the adapter must stay in step.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.config.CountryCodes;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scroll list of the countries offered for phone numbers (SdkConfig.countryCodes); picking one
 * hands it to the PromptDialog, which writes it into the phone input, and closes the list.
 */
public class CountryCodeLayout extends BaseLayout implements AdapterView.OnItemClickListener {

    /**
     * One country of the list: its ISO code (kept as the input's tag) and its dial code.
     */
    public static class CountryItem {
        public final String countryCode;
        public final String countryPhoneCode;

        public CountryItem(String countryCode, String countryPhoneCode) {
            this.countryCode = countryCode;
            this.countryPhoneCode = countryPhoneCode;
        }

        @Override
        public String toString() {
            // Used by the ArrayAdapter as the row label; the country name follows the device's
            // default locale, so code "JP" with dial "81" shows as "Japan  +81" in English.
            return new Locale("", countryCode).getDisplayCountry() + "  +" + countryPhoneCode;
        }
    }

    private final PromptDialog dialog;
    /**
     * ISO code shown as selected, or null.
     */
    private final String selectedCode;
    /**
     * Position i of the list is items.get(i); onItemClick depends on that.
     */
    private final List<CountryItem> items = new ArrayList<>();
    private ImageView closeButton;

    public CountryCodeLayout(PromptDialog dialog, Activity activity, String selectedCode) {
        super(activity);
        this.dialog = dialog;
        this.selectedCode = selectedCode;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_scroll_select);
        TextView titleText = dialog.findViewById(R.id.layout_scroll_select_title_tv);
        titleText.setText(R.string.vsdk_country_code_title);
        closeButton = dialog.findViewById(R.id.layout_scroll_select_close_iv);
        closeButton.setOnClickListener(this);

        // Cleared first so a repeated initView does not duplicate rows.
        items.clear();
        int selected = -1;
        if (SdkConfig.countryCodes != null) {
            for (String code : SdkConfig.countryCodes) {
                String dial = CountryCodes.getDialCode(code);
                // Codes without a dial code are skipped and never shown; getDialCode must return a
                // non-null value for this test.
                if (dial.isEmpty()) {
                    continue;
                }
                if (code.equalsIgnoreCase(selectedCode)) {
                    // Taken before the add, so it is this row's final position after skips: codes
                    // A, B, C with B skipped and selectedCode "c" give 1. A null selectedCode
                    // never matches.
                    selected = items.size();
                }
                items.add(new CountryItem(code, dial));
            }
        }
        ListView listView = dialog.findViewById(R.id.layout_scroll_select_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(mGameAct, android.R.layout.simple_list_item_single_choice, items));
        listView.setOnItemClickListener(this);
        // -1 means no match, so nothing is checked and the list starts at the top.
        if (selected >= 0) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the same adapter, so it is a valid index into items.
        dialog.setCountryCode(items.get(position));
        dialog.dismissSafely();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dialog.dismissSafely();
        }
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }
}
