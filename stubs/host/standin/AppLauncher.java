/*
 * The start command's launcher (not a test): Robolectric, the app's host here, boots the real
 * MainApplication from the manifest, starts the launcher activity, then follows each activity the
 * app starts, printing its name and extras; the engine stand-in prints the app's calls into JS.
 * The hot-update server stand-in answers on loopback. Each screen is also written as a PNG under
 * target/screens.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.unicom.wohall.savecode.SaveCodePaths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.setUpDevice();
        HotUpdateServer server = new HotUpdateServer();
        server.redirect();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("[start] " + Host.describe(launch));
        Activity activity = Host.start(launch);
        for (int screens = 0; activity != null && screens < 8; screens++) {
            Host.pump(1500);
            screenshot(activity, screens);
            Intent next = Host.nextStarted();
            if (next == null) {
                break;
            }
            System.out.println("[start] " + Host.describe(next));
            activity = Host.start(next);
        }
        server.stop();
    }

    private static void screenshot(Activity activity, int index) {
        try {
            View view = activity.getWindow().getDecorView();
            if (view.getWidth() == 0) {
                return;
            }
            Bitmap bitmap = SaveCodePaths.captureView(view);
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] screen " + file);
        } catch (Throwable e) {
            System.out.println("[start] no screen for " + activity.getClass().getSimpleName() + ": " + e);
        }
    }
}
