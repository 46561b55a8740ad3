/*
 * Walks the account-deletion dialog through its steps: start, conditions, protocol, hesitation
 * period and typed confirmation. It then reopens the dialog to recover the account, each time
 * decoding the certificate type the SDK sent on user.delAccount.
 */
package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.TestGame.last;
import static com.welnemex.sdk.jobs.account.AccountTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delete or recover the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest {

    /**
     * The submit label changes with each step, so reading it shows which step the dialog is on.
     */
    private static String submitText(Dialog d) {
        return ((TextView) d.findViewById(R.id.layout_user_account_delete_submit_tv)).getText().toString();
    }

    @Test
    public void playerRequestsDeletionThenRecovers() {
        AppActivity act = TestGame.start();
        facebookLogin(act);
        ThGame.getInstance().deleteUserAccount(act);
        TestGame.settle();
        Dialog d = shown(AccountDialog.class);
        assertEquals(act.getString(R.string.vsdk_user_account_delete_start),
                ((TextView) d.findViewById(R.id.layout_user_account_delete_content_tv)).getText().toString());
        click(d, R.id.layout_user_account_delete_submit_tv);           // start -> conditions
        String conditions = submitText(d);
        click(d, R.id.layout_user_account_delete_submit_tv);           // not ticked: stays
        assertEquals(conditions, submitText(d));
        // The service-terms box is ticked before each agreement step's submit; without the tick
        // the step does not advance, as the check above shows.
        click(d, R.id.view_serviceterm_click_iv);
        click(d, R.id.layout_user_account_delete_submit_tv);           // -> protocol
        click(d, R.id.view_serviceterm_click_iv);
        click(d, R.id.layout_user_account_delete_submit_tv);           // -> hesitation period
        click(d, R.id.layout_user_account_delete_submit_tv);           // -> type to confirm
        TextView confirm = d.findViewById(R.id.layout_user_account_delete_cancel_positive);
        // A trailing space must keep confirm disabled, because the text has to equal the label
        // exactly.
        type(d, R.id.layout_user_account_delete_cancel_edt, act.getString(R.string.vsdk_user_account_delele_cancel_confirm_label) + " ");
        assertFalse(confirm.isEnabled());
        type(d, R.id.layout_user_account_delete_cancel_edt, act.getString(R.string.vsdk_user_account_delele_cancel_confirm_label));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(TestGame.waitFor(() -> toastIs(act, R.string.vsdk_user_account_delete_request_success), 5000));
        // The certificate is Base64-encoded JSON, and the deletion request carries type 1.
        assertEquals("1", decodeType(last("user.delAccount").params.get("certificate")));
        // opened again: the account is pending deletion, so it offers recovery
        ThGame.getInstance().deleteUserAccount(act);
        TestGame.settle();
        Dialog again = shown(AccountDialog.class);
        // With the account pending deletion, the same dialog opens with submit labelled as
        // recovery.
        assertEquals(act.getString(R.string.vsdk_user_account_delete_recover), submitText(again));
        click(again, R.id.layout_user_account_delete_submit_tv);
        assertTrue(TestGame.waitFor(() -> toastIs(act, R.string.vsdk_user_account_delete_recover_success), 5000));
        // The recovery goes to the same route with type 2.
        assertEquals("2", decodeType(last("user.delAccount").params.get("certificate")));
    }

    private static String decodeType(String cert) {
        try {
            // Decodes the bytes with the platform default charset. Bad JSON becomes an
            // AssertionError, so the test fails with the cause attached.
            return new org.json.JSONObject(new String(java.util.Base64.getDecoder().decode(cert))).optString("type");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }
}
