/*
 * Robolectric tests for Google sign-in. Each test builds a login page straight from VTCid.login
 * with option 4, after StandIn.data is given the device's account, then clicks the fifth button
 * and follows the activity it starts. The tests check the userinfo call with the token, the
 * linking request, the engine sign-in line, the path through an account-picking result when no
 * account is set, and that a failed userinfo call ends the flow without linking.
 */
package com.pelleren.vtcid.lib.openid;

import static com.welnoria.fire.TestSupport.content;
import static com.welnoria.fire.TestSupport.find;
import static com.welnoria.fire.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.VTCidActivity;
import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.TestSupport;
import com.welnoria.fire.vtc.Fire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {

    private VTCLoginGooglePlusActivity googleButton(String deviceAccount) throws Exception {
        Fire game = TestSupport.startGame();
        StandIn.data.getJSONObject("google").put("account", deviceAccount);
        VTCidActivity page = Robolectric.buildActivity(VTCidActivity.class,
                VTCid.getInstance().login(new MyPlatform.VTCidCallback(), game, 4)).setup().get();
        // Index 4 is the fifth button in layout order.
        find(content(page), Button.class, 4).performClick();
        return TestSupport.follow(page);
    }

    @Test
    public void googleSignInLinksTheDevicesAccount() throws Exception {
        VTCLoginGooglePlusActivity google = googleButton("an.tran@gmail.example");
        waitFor(google::isFinishing);
        assertTrue(TestSupport.received("https://www.googleapis.com/oauth2/v1/userinfo?access_token=gg-token-1").size() == 1);
        assertTrue(TestSupport.received("\"partner_account\":\"an.tran@gmail.example\"").get(0).contains("\"fb_token\":\"gg-token-1\""));
        assertTrue(TestSupport.engine().contains("engine: pfLoginRequest 1003 1003 5 0"));
        waitFor(() -> !TestSupport.received("\"command\":59").isEmpty());
    }

    @Test
    public void accountChosenThroughTheResolutionSignsIn() throws Exception {
        VTCLoginGooglePlusActivity google = googleButton("");
        // With no device account, the flow stops at the signing-in toast and waits for an activity
        // result instead of finishing.
        waitFor(() -> MomentUtil.signing_in_status.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(google.isFinishing());
        StandIn.data.getJSONObject("google").put("account", "an.tran@gmail.example");
        // Request code 1 with RESULT_OK resumes sign-in, now that StandIn has an account to give.
        google.onActivityResult(1, Activity.RESULT_OK, null);
        waitFor(google::isFinishing);
        assertTrue(TestSupport.engine().contains("engine: pfLoginRequest 1003 1003 5 0"));
    }

    @Test
    public void failedUserinfoEndsTheFlow() throws Exception {
        VTCLoginGooglePlusActivity google = googleButton("an.tran@gmail.example");
        // Removing the id makes the userinfo answer unusable, so no request naming a
        // partner_account may follow.
        StandIn.data.getJSONObject("google").remove("id");
        waitFor(google::isFinishing);
        assertTrue(TestSupport.received("partner_account").isEmpty());
    }
}
