/*
 * Starts the game twice to check what it tells the engine about resources. The first start has no
 * resource files, so the engine is told to download them and gets flag 1 with the root path. After
 * empty res.zip and res.o files are created, a second start must give flag 0 and no download line.
 * startGame deletes the engine log, so the second read holds only the second start's lines.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnoria.fire.vtc.Fire;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startTellsTheEngineAndAsksForResources() throws Exception {
        Fire fire = TestSupport.startGame();
        String root = fire.getExternalFilesDir(null).getAbsolutePath();
        List<String> lines = TestSupport.engine();
        assertTrue(lines.contains("engine: pfSetChannelId 61"));
        assertTrue(lines.contains("engine: pfSetPlatformId 1"));
        assertTrue(lines.contains("engine: pfSetPackageName com.zalvonor.game.mobile.online.vlkh"));
        assertTrue(lines.contains("engine: pfDownloadZipFile " + root + "/"));
        assertTrue(lines.contains("engine: pfSetRootResPath " + root + " 1"));

        // Empty files are enough here; only their presence is needed to change the outcome.
        new File(root, "res.zip").createNewFile();
        new File(root, "res.o").createNewFile();
        TestSupport.startGame();
        lines = TestSupport.engine();
        assertTrue(lines.contains("engine: pfSetRootResPath " + root + " 0"));
        assertFalse(lines.stream().anyMatch(line -> line.startsWith("engine: pfDownloadZipFile")));
    }
}
