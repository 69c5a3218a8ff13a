/*
 * Robolectric tests for the Facebook activity, reached either from the login page's fourth button
 * or built directly from an Intent whose TYPEUSED extra picks the job. The tests cover account
 * linking, the toasts for account states, story posting and friend invitations. Each test starts a
 * fresh game in @Before, and some edit StandIn.data before the flow runs so the server side
 * answers differently. The last test calls the FacebookRequests builders directly and reads their
 * JSON.
 */
package com.pelleren.vtcid.lib.openid;

import static com.welnoria.fire.TestSupport.content;
import static com.welnoria.fire.TestSupport.find;
import static com.welnoria.fire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.TestSupport;
import com.welnoria.fire.vtc.Fire;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private Fire game;

    @Before
    public void startGame() throws Exception {
        game = TestSupport.startGame();
    }

    private VTCLoginFacebookActivity facebookButton() throws Exception {
        // Index 3 is the fourth button in layout order; the activity it starts is followed from
        // the static VTCidActivity.instance, since the page object is not kept here.
        find(content(TestSupport.openLogin(game)), Button.class, 3).performClick();
        return TestSupport.follow(com.pelleren.vtcid.lib.VTCidActivity.instance);
    }

    private ActivityController<VTCLoginFacebookActivity> open(Intent intent) {
        return Robolectric.buildActivity(VTCLoginFacebookActivity.class,
                intent.setClass(game, VTCLoginFacebookActivity.class)).setup();
    }

    @Test
    public void facebookSignInLinksTheUserToAnAccount() throws Exception {
        VTCLoginFacebookActivity facebook = facebookButton();
        waitFor(facebook::isFinishing);
        assertTrue(TestSupport.engine().contains("engine: pfLoginRequest 1003 1003 6 0"));
        // The first command 3 request must carry env 1.
        assertTrue(TestSupport.received("\"command\":3").get(0).contains("\"env\":1"));
        // The command 59 request comes later, from background work, so it is waited for rather
        // than asserted at once.
        waitFor(() -> !TestSupport.received("\"command\":59").isEmpty());
    }

    @Test
    public void blockedAndLockedAccountsGetTheirToasts() throws Exception {
        JSONObject account = new JSONObject().put("id", 1005).put("name", "fb").put("facebook", "100001");
        // JSONObject.put returns the same object, so the later put of -48 changes this already
        // inserted entry without adding a second one.
        StandIn.data.getJSONArray("accounts").put(account.put("status", -24));
        // facebookButton() runs once here, and the method reference is bound to the activity it
        // returned.
        waitFor(facebookButton()::isFinishing);
        assertTrue(ShadowToast.showedToast("Tài khoản BLOCK 24h (Do nhập sai thông tin tài khoản)"));
        account.put("status", -48);
        waitFor(facebookButton()::isFinishing);
        assertTrue(ShadowToast.showedToast("Tài khoản Nova của bạn đang bị khóa, vui lòng truy cập "
                + "http://support.example và cung cấp thông tin chính xác để được mở khóa sớm nhất"));
        // Neither blocked state may lead to any sign-in line in the engine log.
        assertTrue(TestSupport.engine().stream().noneMatch(line -> line.contains("pfLoginRequest")));
    }

    @Test
    public void storyIsPosted() throws Exception {
        ActivityController<VTCLoginFacebookActivity> story = open(new Intent().putExtra("TYPEUSED", 2)
                .putExtra("nameFeed", "Fire").putExtra("caption", "c").putExtra("description", "d")
                .putExtra("linkPicture", "http://pic.example/p.png").putExtra("link", "http://fire.example"));
        waitFor(story.get()::isFinishing);
        // The expected toast keeps its double space.
        assertEquals("Chia sẻ lên Facebook  thành công!", ShadowToast.getTextOfLatestToast());
        assertEquals("Fire", StandIn.data.getJSONObject("facebook").getJSONArray("feed").getJSONObject(0).getString("name"));

        story.destroy();
        com.pelleren.vtcid.lib.VTCidActivity page = TestSupport.openLogin(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        // Advancing the main looper clock by 91 seconds after the story activity is destroyed must
        // not finish the newly opened login page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void pickedFriendsAreInvited() throws Exception {
        // Invitations are sent for a signed-in account.
        TestSupport.signIn(game);
        VTCLoginFacebookActivity facebook = open(new Intent().putExtra("TYPEUSED", 1)
                .putExtra("COUNT", 5).putExtra("CUSTOM", true)).get();
        // The adapter is set from background work, so the test waits for it before reading the
        // grid.
        waitFor(() -> facebook.adapter != null);
        VTCLoginFacebookLayout layout = facebook.loginFacebookLayout;
        assertEquals(5, layout.gridInvite.getAdapter().getCount());

        layout.chkAll.setChecked(false);
        // Unchecking then checking chkAll selects every one of the five items.
        layout.chkAll.setChecked(true);
        layout.txtSearch.setText("nguyễn b");
        assertTrue(((Item) facebook.listItem.get(1)).isCheck());
        find(facebook.adapter.getView(1, null, layout.gridInvite), CheckBox.class, 0).performClick();
        // Clicking item 1's box unchecks only that item; item 0 stays selected.
        assertTrue(!((Item) facebook.listItem.get(1)).isCheck() && ((Item) facebook.listItem.get(0)).isCheck());
        layout.btnSearch.performClick();
        // The search button narrows the grid to the single match.
        assertEquals(1, layout.gridInvite.getAdapter().getCount());

        layout.btnInvite.performClick();
        waitFor(facebook::isFinishing);
        List<String> sent = TestSupport.received("/me/apprequests");
        // Five friends minus the unchecked second one gives f1,f3,f4,f5, with the commas
        // form-encoded as %2C.
        assertTrue(sent.get(0).contains("to=f1%2Cf3%2Cf4%2Cf5&"));
        String posted = TestSupport.received("/payment/callback/facebook").get(0);
        assertTrue(posted.contains("{\"aid\":\"1001\",\"friend\":{") && posted.contains("\"request\":\"r1\""));
        assertTrue(TestSupport.engine().contains("engine: pfFBInviteQueryCnt"));
    }

    @Test
    public void gameInvitesTheNextWindowOfFriends() throws Exception {
        TestSupport.signIn(game);
        // Operation 21 lets the game start an invitation round itself, without a friend picker.
        MyPlatform.pfOperate(21);
        waitFor(TestSupport.<VTCLoginFacebookActivity>follow(game)::isFinishing);
        waitFor(() -> TestSupport.received("/payment/callback/facebook").size() == 1);
        // The first round invites 50 friends.
        assertEquals(50, StandIn.data.getJSONObject("facebook").getJSONArray("requests")
                .getJSONObject(0).getString("to").split(",").length);

        MyPlatform.pfOperate(21);
        waitFor(TestSupport.<VTCLoginFacebookActivity>follow(game)::isFinishing);
        waitFor(() -> TestSupport.received("/payment/callback/facebook").size() == 2);
        // The second round starts at f51, so each round moves the window by 50; startGame resets
        // VTCid.inviteOffset to 0 before each test.
        assertTrue(TestSupport.received("/me/apprequests").get(1).contains("to=f51%2Cf52%2Cf53%2Cf54%2Cf55&"));
        // Each round writes exactly one such engine line.
        assertEquals(2, TestSupport.engine().stream().filter("engine: pfFBInviteQueryCnt"::equals).count());
    }

    @Test
    public void requestsAreBuiltAsTheServerReadsThem() throws Exception {
        JSONObject exist = new JSONObject(FacebookRequests.checkAccountExist("cp", 4, "android", 1, "an", "s", 1));
        assertEquals("an", exist.getString("username"));
        assertEquals(4, exist.getInt("command"));
        JSONObject create = new JSONObject(FacebookRequests.createNewFacebook("cp", 5, "android", 1, "an", 6, "An", 100001L, "s", 1));
        assertEquals(100001L, create.getLong("partner_account_id"));
        JSONObject link = new JSONObject(FacebookRequests.checkActiveFacebook("cp", 3, "android", 6, "100001", "", "t", "s", 1));
        // Unlike createNewFacebook, which sends the numeric id unchanged, checkActiveFacebook
        // sends the string id in the form fixed by this expected value.
        assertEquals("MTAwMDAx", link.getString("partner_account_id"));
    }
}
