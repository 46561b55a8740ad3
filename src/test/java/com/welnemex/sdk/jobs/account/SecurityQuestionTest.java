/*
 * Sets three security questions on a fresh Facebook account's bind page. It then opens the
 * password reset page, takes its security-question way and answers two of them. The shared helper
 * does all the setup and returns the answering dialog. One test shows that an answer differing
 * only in letter case still leads to the new-password page, and the other shows that a wrong
 * answer gets a toast and no change-password button.
 */
package com.welnemex.sdk.jobs.account;

import static com.welnemex.sdk.jobs.account.AccountTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.ListView;

import com.black.tools.algorithm.Encryption;
import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.layout.AccountAction;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Security questions set on the bind page, then answered to reset the password. */
@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionTest {

    /** Taps the question row, picks the first question still offered and types its answer. */
    private static void answer(Dialog d, int row, int input, String text) {
        // Tapping the row opens a list; performItemClick at position 0 with a null view selects
        // its top entry.
        click(d, row);
        ((ListView) shownWith(R.id.layout_scroll_select_lv).findViewById(R.id.layout_scroll_select_lv)).performItemClick(null, 0, 0);
        type(d, input, text);
    }

    /**
     * A new account sets three questions on the bind page, then opens the password reset page (as
     * the account center's UID task does) and takes its security-question way.
     */
    private static Dialog setQuestionsThenReset(AppActivity act) {
        facebookLogin(act);
        LayoutDialog.create(act).withPassword().show();
        click(shownWith(R.id.layout_bind_security_tv), R.id.layout_bind_security_tv);
        // The third question row is present only in the set-questions dialog, so it identifies
        // that dialog.
        Dialog d = shownWith(R.id.layout_security_question_third_ll);
        answer(d, R.id.layout_security_question_first_ll, R.id.layout_security_question_first_answer_eiv, "Rex");
        answer(d, R.id.layout_security_question_second_ll, R.id.layout_security_question_second_answer_eiv, "Oslo");
        answer(d, R.id.layout_security_question_third_ll, R.id.layout_security_question_third_answer_eiv, "Rice");
        click(d, R.id.layout_guest_uid_prompt_confirm_btn);
        // The confirm button submits all three answers at once; the server's success toast marks
        // them as stored.
        assertTrue(TestGame.waitFor(() -> "success".equals(toast()), 5000));
        // The account centre button showing again means the flow returned to the account page.
        assertNotNull(shownWith(R.id.layout_account_center_btn));
        LayoutDialog reset = LayoutDialog.create(act);
        reset.showAccountAction(AccountAction.Action.ACTIVATE_UID_RESET_PWD);
        reset.show();
        click(reset, R.id.find_pwd_tv_way_security);
        return shownWith(R.id.layout_security_question_first_ll);
    }

    @Test
    public void questionsSetOnTheBindPageResetThePassword() {
        AppActivity act = TestGame.start();
        Dialog d = setQuestionsThenReset(act);
        // The answer was set as "Rex" and is given here as "rex", and it is still accepted, so at
        // least this first-letter case difference is tolerated.
        answer(d, R.id.layout_security_question_first_ll, R.id.layout_security_question_first_answer_eiv, "rex");
        answer(d, R.id.layout_security_question_second_ll, R.id.layout_security_question_second_answer_eiv, "Oslo");
        click(d, R.id.layout_guest_uid_prompt_confirm_btn);
        setNewPassword(act, "answered1");
        // The reset goes to the securityQuestionPassword route and carries the MD5 of the new
        // password.
        assertEquals(Encryption.encodeMD5("answered1"), TestGame.last("user.securityQuestionPassword").params.get("password"));
    }

    @Test
    public void wrongAnswersAreRefused() {
        AppActivity act = TestGame.start();
        Dialog d = setQuestionsThenReset(act);
        // "Tom" does not match the stored "Rex", while the second answer is correct, so the
        // refusal depends on the first answer alone.
        answer(d, R.id.layout_security_question_first_ll, R.id.layout_security_question_first_answer_eiv, "Tom");
        answer(d, R.id.layout_security_question_second_ll, R.id.layout_security_question_second_answer_eiv, "Oslo");
        click(d, R.id.layout_guest_uid_prompt_confirm_btn);
        assertTrue(TestGame.waitFor(() -> "The answers are not correct".equals(toast()), 5000));
        // No change-password button in the shown dialog means the flow never advanced past the
        // questions.
        assertNull(shown(LayoutDialog.class).findViewById(R.id.layout_user_changepwd_confirm_btn));
    }
}
