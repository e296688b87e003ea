// The start: the local server as the app's server, then the app under Robolectric from its launcher, as the host runs it.
// Run with: mvn -q test -Dtest=StartApp   (not part of the test suite: its name matches no test pattern); README gives its options
package br.com.telrarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.telrarel.cache.RawData;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.util.Commons;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestHost {

    private static final String SCREENSHOT = "target/screenshot.png";

    @Test
    public void start() throws Exception {
        // The launcher, or the exported activity that -Dtelrarel.start names, by an explicit intent to the component with the
        // int extras of -Dtelrarel.extras (name=value,...); first, if given, the user of -Dtelrarel.user (e-mail:password) logs
        // in with this month's data.
        String start = System.getProperty("telrarel.start"), user = System.getProperty("telrarel.user");
        if (user != null) {
            logIn(app, spiceManager, user.split(":")[0], user.split(":")[1]);
            Reply<RawData> month = new Reply<>();
            RawDataAPIClient.getInstance(app).getRawData(spiceManager, Commons.getServerMonthNumber(), month);
            month.get();
        }
        Intent launcher = start == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, start.startsWith(".") ? app.getPackageName() + start : start);
        for (String extra : System.getProperty("telrarel.extras", "").split(",")) {
            if (extra.contains("=")) {
                launcher.putExtra(extra.split("=")[0], Integer.parseInt(extra.split("=")[1]));
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // The host starts each activity that the one on screen asks for, until none is asked for.
        for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + SCREENSHOT);
    }

    private Intent nextStarted(Activity activity) {
        await("the main looper to settle", () -> true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent() != null ? next : null;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
