/*
 * The start: runs the app under Robolectric (its Android host here) from its launcher, Fire, then
 * does what the engine does when the player asks to sign in (MyPlatform.pfLoginRequest()), follows
 * the Activity this starts and saves a PNG of the screen it shows. Run by ./start.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.vtc.Fire;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        Fire fire = Robolectric.buildActivity(Fire.class).setup().get();
        MyPlatform.pfLoginRequest();
        Intent intent = shadowOf(fire).getNextStartedActivity();
        System.out.println("started " + intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(com.pelleren.vtcid.lib.VTCidActivity.class, intent)
                .setup().get();
        View screen = page.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
