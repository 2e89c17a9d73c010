/*
 * Starts an app under Robolectric from a plain main method and records what its screen shows. main
 * may start a local server, picks which JUnit class to run from the program property, and exits
 * with the run's status. The launch test installs the fake device and starts an activity from the
 * activity property or the launcher intent. It advances the main looper with run between steps and
 * applies the clicks, following any activity a click starts. It then prints the view tree through
 * dump and saves the decor view, with any showing dialog drawn over it, as a PNG.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import device.FakeCameraShadows;
import device.FakeDevice;
import standin.StandInServer;

/**
 * A program's start under Robolectric, outside Surefire: starts the stand-in server (stubs/standin) and the
 * fake device (stubs/device: cameras, media store), creates the manifest's Application (the demo's with -Dprogram=demo),
 * starts its launcher activity (or -Dactivity=...), lets the main looper run, optionally clicks views by id name
 * (-Dclick=a,b), prints the log and the view tree and writes a PNG of the screen (-Dscreenshot=...).
 * Run through the pom: mvn -B test-compile exec:exec@launch (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {FakeCameraShadows.CaptureSession.class,
        FakeCameraShadows.Reader.class, FakeCameraShadows.CameraSurface.class, FakeCameraShadows.SurfaceImage.class, FakeCameraShadows.PreviewSurfaceView.class})
public class LaunchApp {
    public static void main(String[] args) throws Exception {
        // Any non-empty outside.server value skips starting the local server.
        if (System.getProperty("outside.server", "").isEmpty()) {
            System.out.println("stand-in server at " + StandInServer.start(0).url());
        }
        String program = System.getProperty("program");
        // Any other program value, including none, runs LaunchApp's own test; Demo inherits that
        // test and only changes the Application through its Config.
        Result result = new JUnitCore().run("demo".equals(program) ? Demo.class : "example".equals(program) ? Example.class : LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exit status 1 on any test failure lets the calling build step fail, and System.exit ends
        // the JVM even if server threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The ad module's demo program: its own Application. */
    @Config(application = com.talrevo.luck.main.app.class)
    public static class Demo extends LaunchApp {
    }

    /** A library's example activity (-Dactivity=...), without the camera device's shadows (its SurfaceView one). */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Example {
        @Test
        public void launch() throws Exception {
            // Example is not a LaunchApp subclass, so its own Config applies and LaunchApp's
            // camera shadows are left out.
            new LaunchApp().launch();
        }
    }

    @Test
    public void launch() throws Exception {
        // Set first so that log output written during Application and activity setup is printed
        // too.
        ShadowLog.stream = System.out;
        FakeDevice.install(); // the device's cameras and media store
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        String name = System.getProperty("activity", "");
        // With no launcher activity in the manifest, getLaunchIntentForPackage returns null and
        // the launch stops with an exception below.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("launching " + type.getName());
        // setup drives the activity through create, start, resume and visible, so its views are
        // laid out before clicks and the dump.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // One second is 20 steps of 50 ms looper time, taking about 0.4 s of real time.
        run(Duration.ofSeconds(1));
        // Blank entries such as the middle of "a,,b" are skipped, and names are trimmed; an
        // unknown name gives id 0, no view is found, and the launch stops with an exception.
        for (String click : System.getProperty("click", "").split(",")) {
            if (!click.isBlank()) {
                int id = app.getResources().getIdentifier(click.trim(), "id", app.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog sits over the activity, so its views are searched first, with
                // the activity as the fallback.
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
                (view != null ? view : activity.findViewById(id)).performClick();
                run(Duration.ofSeconds(3));
                // getNextStartedActivity consumes the intent, so each started screen is followed
                // once and later clicks go to the new activity.
                Intent next = shadowOf(activity).getNextStartedActivity(); // follow the screen it opens
                if (next != null && next.getComponent() != null) {
                    System.out.println("launching " + next.getComponent().getClassName());
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    run(Duration.ofSeconds(1));
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // createBitmap throws if layout left the decor view with zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) { // a dialog is a window of its own: drawn centred over the screen
            View window = dialog.getWindow().getDecorView();
            System.out.println("dialog " + dialog.getClass().getName());
            dump(window, "  ");
            // The alpha of 0x99 dims the whole screen behind the dialog.
            canvas.drawColor(0x99000000);
            canvas.save();
            // At w360dp xhdpi the screen is 720 px wide, so a 600 px dialog is shifted (720 - 600)
            // / 2 = 60 px.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // The default is resolved against the working directory, and that directory must already
        // exist.
        File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + png);
    }

    /** Lets the main looper run for the given time in steps, while the app's requests are answered in real time. */
    private static void run(Duration time) throws InterruptedException {
        // The step count rounds up: 1010 ms gives 21 steps of 50 ms.
        for (long ms = 0; ms < time.toMillis(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads, such as server replies, time to finish
            // while the looper's clock jumps ahead.
            Thread.sleep(20);
        }
    }

    // Prints one line per view, depth first and indented two spaces per level, with the class, id
    // name, text, and position relative to the parent.
    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                // Ids with no resource entry, such as generated ones, are printed in hex.
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
