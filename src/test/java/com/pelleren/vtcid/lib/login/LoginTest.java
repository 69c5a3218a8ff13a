/*
 * Robolectric tests of the password login page, opened from the game activity through TestSupport
 * helpers. The helpers find views by type and index, wait for conditions, and show what the test
 * server received and what the engine logged. The tests cover a good login and the account
 * remembered for the next page, sign-in from the keyboard's Done action, a wrong password, and
 * input checks that send nothing. They also cover an OTP account and ServerRequestTask's reply to
 * the game.
 */
package com.pelleren.vtcid.lib.login;

import static com.welnoria.fire.TestSupport.content;
import static com.welnoria.fire.TestSupport.find;
import static com.welnoria.fire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.pelleren.vtcid.lib.common.InitModel;
import com.pelleren.vtcid.lib.request.ServerRequestTask;
import com.welnoria.fire.TestSupport;
import com.welnoria.fire.vtc.Fire;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Fire game;
    private VTCidActivity page;

    /**
     * Each test gets a newly started game and a fresh login page.
     */
    @Before
    public void openLoginPage() throws Exception {
        game = TestSupport.startGame();
        page = TestSupport.openLogin(game);
    }

    /**
     * EditText 0 is the account name and EditText 1 the password, by their order in the page's
     * content.
     */
    private void type(String name, String password) {
        find(content(page), EditText.class, 0).setText(name);
        find(content(page), EditText.class, 1).setText(password);
    }

    /**
     * Reads the saved account from the preferences file named LibShare plus the client id; an
     * empty string means nothing is saved.
     */
    private String saved() {
        return page.getSharedPreferences("LibShare" + VTCid.clientId, Context.MODE_PRIVATE)
                .getString("accountSave", "");
    }

    /**
     * A completed login means three things: the page is finishing, the server has received a
     * request containing command 59, and the engine log holds pfLoginRequest with the account id
     * twice followed by 1 0.
     */
    private void signedIn(String accountId) throws Exception {
        waitFor(() -> page.isFinishing() && !TestSupport.received("\"command\":59").isEmpty());
        assertTrue(TestSupport.engine().contains("engine: pfLoginRequest " + accountId + " " + accountId + " 1 0"));
    }

    @Test
    public void rightPasswordSignsInAndSavesTheAccountForTheNextPage() throws Exception {
        type("player01", "matkhau1");
        find(content(page), Button.class, 0).performClick();
        signedIn("1001");
        assertTrue(saved().length() > 0);

        // Clearing the in-memory name and password means the fields on the next page can only be
        // filled from the saved preferences.
        AccountStore.userName = "";
        AccountStore.userPassword = "";
        page = TestSupport.openLogin(game);
        assertEquals("player01", find(content(page), EditText.class, 0).getText().toString());
        assertEquals("matkhau1", find(content(page), EditText.class, 1).getText().toString());
    }

    @Test
    public void doneOnThePasswordFieldSignsIn() throws Exception {
        type("player01", "matkhau1");
        find(content(page), EditText.class, 1).onEditorAction(EditorInfo.IME_ACTION_DONE);
        signedIn("1001");
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndClearsTheSavedAccount() throws Exception {
        type("player01", "matkhau1");
        find(content(page), Button.class, 0).performClick();
        signedIn("1001");
        page = TestSupport.openLogin(game);
        type("player01", "sai");
        find(content(page), Button.class, 0).performClick();
        // Waits past the progress dialog, which is itself an AlertDialog, until the dialog with
        // the server's message appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", saved());
        assertTrue(VTCid.getInstance().getAccount() == null);
    }

    @Test
    public void badNamesAndEmptyFieldsSendNothing() throws Exception {
        // Three cases: a name the page rejects, an empty password and an empty name. Each must
        // show a dialog at once.
        for (String[] input : new String[][]{{"abc", "matkhau1"}, {"player01", ""}, {"", "matkhau1"}}) {
            ShadowAlertDialog.reset();
            type(input[0], input[1]);
            find(content(page), Button.class, 0).performClick();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        // Gives any stray request time to reach the server before checking that nothing carrying
        // vtcid.example arrived.
        Thread.sleep(200);
        assertTrue(TestSupport.received("vtcid.example").isEmpty());
    }

    @Test
    public void otpAccountSignsInOnlyWithTheRightCode() throws Exception {
        type("player02", "matkhau2");
        find(content(page), Button.class, 0).performClick();
        // The OTP dialog is the latest plain dialog that is showing and is not a progress dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog otp = ShadowDialog.getLatestDialog();
        EditText code = find(otp.getWindow().getDecorView(), EditText.class, 0);
        Button confirm = find(otp.getWindow().getDecorView(), Button.class, 0);

        // An empty code is rejected on the device with a toast, before any request is sent.
        confirm.performClick();
        assertEquals("Bạn chưa nhập mã xác thực", ShadowToast.getTextOfLatestToast());

        // A wrong code must keep both the dialog open and the page alive.
        code.setText("000000");
        confirm.performClick();
        waitFor(() -> "OTP không chính xác".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(otp.isShowing() && !page.isFinishing());

        code.setText("246810");
        confirm.performClick();
        signedIn("1002");
        assertTrue(VTCid.otpChecked);
    }

    @Test
    public void serverRequestTaskHandsTheReplyToTheGameAsType13() throws Exception {
        List<String> results = new ArrayList<>();
        InitModel model = new InitModel();
        model.setPartnerId(VTCid.clientId);
        model.setPrivateKey(VTCid.clientKey);
        // The listener records each callback as type, code and content in one string.
        model.setIvtCid((type, code, content) -> results.add(type + " " + code + " " + content));
        VTCid.initWithAppID(model);
        // The server answers an unknown partner id with ResponseStatus -2, and that reply must
        // reach the listener as type 13 with code -1.
        new ServerRequestTask(page).execute(new String[]{"{\"partner_id\":\"nobody\",\"command\":0}"});
        waitFor(() -> !results.isEmpty());
        assertEquals("13 -1 {\"ResponseStatus\":-2,\"Message\":\"Sai mã đối tác\"}", results.get(0));
    }
}
