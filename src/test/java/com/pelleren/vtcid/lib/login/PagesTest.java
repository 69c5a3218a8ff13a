/*
 * Robolectric tests that open the login page from a freshly started game and walk its sub-pages by
 * clicking buttons found by their label. They then check the dialogs, the started intents, the
 * requests StandIn recorded and the engine log lines. The @Before step keeps the login page's
 * first content child, and onLoginPage compares the current first child with it by identity, so a
 * test can tell whether a sub-page replaced the login view or navigation came back to it.
 * Background work is awaited with waitFor, which idles the main looper between polls.
 */
package com.pelleren.vtcid.lib.login;

import static com.welnoria.fire.TestSupport.content;
import static com.welnoria.fire.TestSupport.find;
import static com.welnoria.fire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.openid.VTCLoginFacebookActivity;
import com.welnoria.fire.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private VTCidActivity page;
    private View loginView;

    @Before
    public void openLoginPage() throws Exception {
        page = TestSupport.openLogin(TestSupport.startGame());
        // Taken before any click, so later identity checks only hold if the page puts this same
        // view object back rather than inflating a new one.
        loginView = ((android.view.ViewGroup) content(page)).getChildAt(0);
    }

    private Button button(String text) {
        // Tries Button indexes 0, 1, 2… in layout order until one's label matches; the loop has no
        // end test, so a missing label ends in the IndexOutOfBoundsException thrown by find's list
        // lookup.
        for (int i = 0; ; i++) {
            Button button = find(content(page), Button.class, i);
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
    }

    private boolean onLoginPage() {
        return ((android.view.ViewGroup) content(page)).getChildAt(0) == loginView;
    }

    private void backToLogin() {
        page.onBackPressed();
        // Back must return to the login page, not close the activity, so both conditions are
        // asserted together.
        assertTrue(onLoginPage() && !page.isFinishing());
    }

    @Test
    public void registerCreatesAnAccountAndReturnsWithItFilledIn() throws Exception {
        button("Đăng ký").performClick();
        // The register page's own submit button carries the same label, so this second click
        // submits the still empty form, which must raise an alert.
        button("Đăng ký").performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // On the register page the three fields come in layout order: name, password,
        // confirmation.
        find(content(page), EditText.class, 0).setText("player01");
        find(content(page), EditText.class, 1).setText("matkhau9");
        find(content(page), EditText.class, 2).setText("matkhau9");
        button("Đăng ký").performClick();
        waitFor(() -> TestSupport.received("\"command\":2").size() == 1);
        // The first submission, as player01, must get exactly one command 2 request and be
        // answered with this alert text.
        waitFor(() -> "Tên đăng nhập đã tồn tại".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // Only the name changes; both password fields keep their earlier text.
        find(content(page), EditText.class, 0).setText("player09");
        button("Đăng ký").performClick();
        waitFor(this::onLoginPage);
        // A successful registration returns to the login page with the new name already in its
        // first field.
        assertEquals("player09", find(content(page), EditText.class, 0).getText().toString());
        button("Đăng nhập").performClick();
        waitFor(page::isFinishing);
        assertTrue(TestSupport.engine().contains("engine: pfLoginRequest 1003 1003 1 0"));
    }

    @Test
    public void smsDialogHandsTheRegisterSmsToTheSmsApp() {
        button("SMS").performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        // The SMS dialog's first button must start the SMS intent and close the dialog.
        find(sms.getWindow().getDecorView(), Button.class, 0).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:8077", intent.getDataString());
        assertEquals("VTC DK", intent.getStringExtra("sms_body"));
        assertTrue(!sms.isShowing());
    }

    @Test
    public void homeLeadsToRegisterSupportAndLogin() {
        button("Trang chủ").performClick();
        button("Đăng ký").performClick();
        // Three fields show that the register page was reached through the home page.
        assertEquals(3, countEditTexts());
        backToLogin();
        button("Trang chủ").performClick();
        button("Hỗ trợ").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        button("Đăng nhập").performClick();
        assertTrue(onLoginPage());
    }

    private int countEditTexts() {
        // Counts by probing rising indexes until find throws, for example fields at 0, 1 and 2
        // succeed, index 3 throws, and 3 is returned.
        int n = 0;
        try {
            while (true) {
                find(content(page), EditText.class, n);
                n++;
            }
        } catch (IndexOutOfBoundsException e) {
            return n;
        }
    }

    @Test
    public void otherShowsTheSignInWaysTheFlagsAllow() {
        button("Khác").performClick();
        assertEquals(View.VISIBLE, button("Đăng nhập bằng Facebook").getVisibility());
        // Under the configuration the game starts with, Facebook is offered and Google+ is hidden.
        assertEquals(View.GONE, button("Đăng nhập bằng Google+").getVisibility());
        button("Đăng nhập bằng Facebook").performClick();
        assertEquals(VTCLoginFacebookActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        button("Quay lại").performClick();
        assertTrue(onLoginPage());
    }

    @Test
    public void supportShowsTheAddressAndOpensIt() {
        button("Hỗ trợ").performClick();
        Dialog support = ShadowDialog.getLatestDialog();
        assertEquals("Hỗ trợ khách hàng: http://support.example",
                find(support.getWindow().getDecorView(), TextView.class, 0).getText().toString());
        find(support.getWindow().getDecorView(), Button.class, 0).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://support.example", intent.getDataString());
    }
}
