/*
 * The static block starts the backend when the class loads, before any test runs. start builds the
 * launcher named in the launch intent and saves its screen, then fills the first two edit fields
 * found in view-tree order with the known phone and password and clicks btn_login. It then watches
 * for a started activity, idling the main looper between checks. If one appears, that activity is
 * built and saved; otherwise the launcher is saved again as the after-login screen. If the screen
 * has fewer than two edit fields, only the first screen is saved.
 */
package com.lc.hx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program here, where Robolectric is its host (the README's start command:
 * {@code mvn test -Dtest=HxStart}). It does the host's part: starts the backend replacement on
 * this machine with a known user, launches the manifest's launcher activity through HxApplication,
 * and writes what the screen shows under target/start (texts in .txt, a picture in .png). Then it
 * logs the known user in through that screen, as a person would, and writes the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HxStart {

    static {
        TestBackend.start();
    }

    /**
     * A relative path, resolved against the directory the tests run in.
     */
    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        show("1-launcher", launcher);

        View root = launcher.getWindow().getDecorView();
        EditText[] edits = new EditText[2];
        // A one-element array serves as a counter shared across the recursion.
        collectEdits(root, edits, new int[1]);
        // A second field is needed for the password, and without one the login step is skipped.
        if (edits[1] == null) {
            return;
        }
        // The order depends on the view tree: the first field found gets the phone and the second
        // gets the password.
        edits[0].setText(TestBackend.PHONE);
        edits[1].setText(TestBackend.PASSWORD);
        launcher.findViewById(R.id.btn_login).performClick();
        Intent next = null;
        // Checks at most 200 times, sleeping 50 ms between checks (about 10 s), and idles the
        // looper each time so the login answer can be handled.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(launcher.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        if (next == null) {
            // No activity was started, so the launcher is saved as it is now, for example showing
            // an error.
            show("2-after-login", launcher);
            return;
        }
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs the tasks that were posted while the activity was being set up, before the screen
        // is saved.
        shadowOf(home.getMainLooper()).idle();
        show("2-after-login", home);
    }

    /** Writes the activity's texts and a picture of its window under target/start. */
    private void show(String name, Activity activity) throws Exception {
        out.mkdirs();
        View root = activity.getWindow().getDecorView();
        // With the w360dp-h640dp-mdpi qualifiers one dp is one pixel, so the screen is 360 × 640
        // pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out with exact sizes so the text dump and the picture cover the full
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        StringBuilder texts = new StringBuilder(activity.getClass().getName()).append('\n');
        collectTexts(root, texts);
        try (OutputStream stream = new FileOutputStream(new File(out, name + ".txt"))) {
            stream.write(texts.toString().getBytes(StandardCharsets.UTF_8));
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Areas that no view paints come out white instead of transparent.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (OutputStream stream = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== " + name + " ==\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Views that are invisible or gone are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // An empty field shows its hint in brackets, e.g. "[Password]", and a view with
            // neither text nor hint adds nothing.
            if (text.length() > 0) {
                texts.append(text).append('\n');
            } else if (textView.getHint() != null) {
                texts.append('[').append(textView.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void collectEdits(View view, EditText[] edits, int[] count) {
        // Stops taking fields once the array is full and keeps later ones out.
        if (view instanceof EditText && count[0] < edits.length) {
            edits[count[0]++] = (EditText) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectEdits(group.getChildAt(i), edits, count);
            }
        }
    }
}
