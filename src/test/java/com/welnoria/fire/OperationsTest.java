/*
 * Robolectric tests for the engine-facing MyPlatform operations: payment, reward and crash
 * reports, update, apk patching, resource unpacking, folder zipping and text conversion. Each test
 * starts a fresh game through TestSupport and triggers work with pfPayRequest or pfOperate codes.
 * Results are checked through started intents, requests StandIn recorded, files on disk and the
 * engine log. The zip and read helpers build input archives and read entries back from output
 * archives.
 */
package com.welnoria.fire;

import static com.welnoria.fire.TestSupport.content;
import static com.welnoria.fire.TestSupport.find;
import static com.welnoria.fire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnoria.fire.vtc.Fire;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OperationsTest {

    static void zip(File file, String... entries) throws Exception {
        // Parent folders are created first, since the target can sit in a folder that does not
        // exist yet.
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // entries holds name, content pairs, so an odd count fails at entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes());
            }
        }
    }

    static String read(ZipFile zip, String name) throws Exception {
        return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes());
    }

    @Test
    public void payOpensTheCardPageWhichIsAnsweredUnpaid() throws Exception {
        Fire game = TestSupport.startGame();
        MyPlatform.pfPayRequest(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Before sign-in a pay request only shows a toast and starts no activity.
        assertEquals("Login Failed !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        TestSupport.signIn(game);
        MyPlatform.pfPayRequest(100);
        shadowOf(Looper.getMainLooper()).idle();
        Activity page = TestSupport.follow(game);
        // exInfo must be account 1001, then 1, 1 and a ten-digit number, joined by dashes.
        assertTrue(page.getIntent().getStringExtra("exInfo").matches("1001-1-1-\\d{10}"));
        find(content(page), EditText.class, 0).setText("10000123");
        find(content(page), EditText.class, 1).setText("555566667777");
        find(content(page), Button.class, 0).performClick();
        // The fourth TextView in layout order shows the transaction result.
        TextView message = find(content(page), TextView.class, 3);
        waitFor(() -> message.getText().toString().equals("Giao dịch chưa được thanh toán"));
        assertTrue(TestSupport.received("\"command\":10").get(0).contains("\"account_id\":1001"));
    }

    @Test
    public void rewardAndLogReachTheBackend() throws Exception {
        TestSupport.signIn(TestSupport.startGame());
        MyPlatform.pfOperate(22);
        assertEquals(List.of("POST http://192.168.0.57:8080/fire-ams/payment/callback/fbaward serverid=1&aid=1001&pid=1&cmd=2"),
                TestSupport.received("fbaward"));
        MyPlatform.pfOperate(5);
        // Operation 5 sends one crash-report PUT.
        assertTrue(TestSupport.received("PUT http://crash-report.example/fire-ams/report/client/crash model:").size() == 1);
    }

    @Test
    public void updateOpensTheBrowserAndClosesTheGameOnlyWhenItMust() throws Exception {
        Fire game = TestSupport.startGame();
        MyPlatform.pfOperate(6);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("http://update.example/fire.apk", intent.getDataString());
        assertEquals("com.android.browser", intent.getComponent().getPackageName());
        // Operation 6 opens the update link in the browser and leaves the game running; operation
        // 1 opens the same link and also finishes the game.
        assertFalse(game.isFinishing());
        MyPlatform.pfOperate(1);
        assertEquals(intent.getDataString(), shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(game.isFinishing());
    }

    @Test
    public void patchIsLaidOverTheApkAndInstalled() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "base.apk");
        zip(apk, "classes.dex", "old code", "assets/a.txt", "old");
        // A small zip becomes the app's installed apk through sourceDir, so the patch step reads
        // this file.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        Fire game = TestSupport.startGame();
        File patched = new File(PlatformConf.extWritePath + game.getPackageName() + ".apk");
        // Output left by an earlier run is removed so it cannot satisfy the checks.
        patched.delete();
        MyPlatform.pfOperate(9);
        // With no patched apk yet, operation 9 starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());

        zip(new File(PlatformConf.extWritePath + "patch.zip"), "assets/a.txt", "new", "assets/b.txt", "added");
        MyPlatform.pfOperate(8);
        try (ZipFile result = new ZipFile(patched)) {
            assertEquals("new", read(result, "assets/a.txt"));
            assertEquals("added", read(result, "assets/b.txt"));
            assertEquals("old code", read(result, "classes.dex"));
            // Three entries: a.txt taken from the patch, b.txt added by it, and classes.dex kept
            // from the base apk.
            assertEquals(3, result.size());
        }
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(patched.getPath(), install.getData().getPath());
        MyPlatform.pfOperate(9);
        // Once the patched apk exists, operation 9 starts the same install again.
        assertEquals(install.getData(), shadowOf(game).getNextStartedActivity().getData());
    }

    @Test
    public void unpackWritesTheResourcesInsideTheFolderAndReportsProgress() throws Exception {
        Fire game = TestSupport.startGame();
        File root = game.getExternalFilesDir(null);
        MyPlatform.pfOperate(30);
        List<String> lines = TestSupport.engine();
        assertEquals("engine: pfUnpackZipResPercnt -1", lines.get(lines.size() - 1));
        // With no res.zip, unpacking reports -1, and two download lines are logged: one from
        // startGame and one from this call.
        assertEquals(2, lines.stream().filter(line -> line.startsWith("engine: pfDownloadZipFile")).count());

        // The ../outside.txt entry would land outside root if its path were followed.
        zip(new File(root, "res.zip"), "data/maps/m1.txt", "map", "../outside.txt", "x", "top.txt", "t");
        // The log is cleared so only this unpack run's lines are compared.
        Files.deleteIfExists(TestSupport.ENGINE_LOG);
        MyPlatform.pfOperate(30);
        unpacked(root); // the main looper is left alone: unpacking runs off the main thread
        assertEquals("map", new String(Files.readAllBytes(new File(root, "data/maps/m1.txt").toPath())));
        assertTrue(new File(root, "top.txt").exists() && new File(root, "res.o").exists());
        assertFalse(new File(root.getParentFile(), "outside.txt").exists());
        // Progress is counted per entry out of three: 1*100/3 = 33, 2*100/3 = 66, 3*100/3 = 100,
        // even though the escaping entry is not written; a second 100 and flag 0 follow.
        assertEquals(List.of("engine: pfUnpackZipResPercnt 33", "engine: pfUnpackZipResPercnt 66",
                "engine: pfUnpackZipResPercnt 100", "engine: pfUnpackZipResPercnt 100",
                "engine: pfSetRootResPath " + root + " 0"), TestSupport.engine());

        Files.write(new File(root, "res.zip").toPath(), "not a zip".getBytes());
        // A corrupt zip with res.o removed must give only -1 and create no res.o.
        new File(root, "res.o").delete();
        Files.deleteIfExists(TestSupport.ENGINE_LOG);
        MyPlatform.pfOperate(30);
        unpacked(root);
        assertEquals(List.of("engine: pfUnpackZipResPercnt -1"), TestSupport.engine());
        assertFalse(new File(root, "res.o").exists());
    }

    /** Waits, by sleeping alone, until the engine hears how the unpacking ended. */
    private static void unpacked(File root) throws Exception {
        // Stops once res.o exists or a line ends in " -1", or after 500 sleeps of 20 ms, about 10
        // seconds, without failing, so the assertions that follow report a timeout.
        for (int i = 0; i < 500 && !new File(root, "res.o").exists()
                && TestSupport.engine().stream().noneMatch(line -> line.endsWith(" -1")); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void zipPacksAFolderUnderItsName() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "res");
        new File(folder, "img").mkdirs();
        Files.write(new File(folder, "img/a.png").toPath(), "png".getBytes());
        Files.write(new File(folder, "b.txt").toPath(), "b".getBytes());
        File packed = new File(folder.getParentFile(), "res.zip");
        ZipUtil.zip(folder, packed);
        try (ZipFile zip = new ZipFile(packed)) {
            // Entries sit under the folder's own name, and only the two files are listed; sorting
            // makes the check independent of entry order.
            assertEquals(List.of("res/b.txt", "res/img/a.png"),
                    zip.stream().map(ZipEntry::getName).sorted().collect(Collectors.toList()));
            assertEquals("png", read(zip, "res/img/a.png"));
        }
    }

    @Test
    public void convertRemovesEverySpaceSeparator() {
        // An ordinary space, a no-break space and an em space are all removed, and null gives an
        // empty string.
        assertEquals("abcd", MyPlatform.pfConvert(" a b\u00a0c\u2003d "));
        assertEquals("", MyPlatform.pfConvert(null));
    }
}
