package com.welnoria.fire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.login.AccountStore;
import com.welnoria.fire.vtc.Fire;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Starts the app as a player does, from Fire, against fresh stand-in servers. */
public final class TestSupport {
    static final Path ENGINE_LOG = Paths.get(System.getenv("FIRE_ENGINE_LOG"));

    public static Fire startGame() throws Exception {
        StandIn.start();
        Files.deleteIfExists(ENGINE_LOG);
        VTCid.getInstance().setAccount(null);
        VTCid.deviceId = null;
        VTCid.otpChecked = false;
        VTCid.hasPrompt = false;
        VTCid.inviteOffset = 0;
        AccountStore.userName = "";
        AccountStore.userPassword = "";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-0001");
        return Robolectric.buildActivity(Fire.class).setup().get();
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Opens the login page as the engine does when the player asks to sign in. */
    public static com.pelleren.vtcid.lib.VTCidActivity openLogin(Activity game) throws Exception {
        MyPlatform.pfLoginRequest();
        return follow(game);
    }

    /** Signs in with the password of the stand-in's player01 (account 1001). */
    public static void signIn(Activity game) throws Exception {
        Activity page = openLogin(game);
        find(content(page), android.widget.EditText.class, 0).setText("player01");
        find(content(page), android.widget.EditText.class, 1).setText("matkhau1");
        find(content(page), android.widget.Button.class, 0).performClick();
        waitFor(page::isFinishing);
    }

    /** The first view of the type inside root, in layout order. */
    public static <T extends View> T find(View root, Class<T> type, int index) {
        List<View> found = new java.util.ArrayList<>();
        collect(root, type, found);
        return type.cast(found.get(index));
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    public static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static List<String> engine() throws Exception {
        return Files.exists(ENGINE_LOG) ? Files.readAllLines(ENGINE_LOG) : List.of();
    }

    /** The requests the stand-in servers got whose line contains the text. */
    public static List<String> received(String text) {
        synchronized (StandIn.received) {
            return StandIn.received.stream().filter(line -> line.contains(text)).collect(Collectors.toList());
        }
    }
}
