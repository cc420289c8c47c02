/*
 * Stand-in for the Android host: runs the app under Robolectric with the content-server stand-in
 * on loopback. It launches the manifest's launcher activity, starts each activity that the app
 * asks for, lets time pass, prints each screen that it reaches (its class and visible texts) and
 * saves a PNG of the last one as target/screen.png.
 * Run: mvn -q test -Dtest=apphost.AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.steps="..."
 * Steps, separated by ';': "wait SECONDS" (app time), "type VIEW_ID TEXT", "click VIEW_ID",
 * "tap TEXT" (the view showing TEXT, in the open dialog first), "date YYYY MM DD" (the open date
 * dialog), "back". The default is "wait 6", past the splash.
 */
package apphost;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private ActivityController<? extends Activity> controller;
    private Activity current;

    @Test
    public void run() throws Exception {
        ContentServer server = ContentServer.start(0);
        server.useAsProxy();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            start(launcher.setClassName(app, info.activityInfo.name));
            for (String step : System.getProperty("host.steps", "wait 6").split(";")) {
                step(step.trim().split(" ", 3));
            }
            print();
            screenshot(new File("target/screen.png"));
        } finally {
            server.stop();
        }
    }

    private void step(String[] word) throws Exception {
        System.out.println("> " + String.join(" ", word));
        switch (word[0]) {
            case "wait":
                for (int i = 0; i < Double.parseDouble(word[1]) * 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    follow();
                }
                break;
            case "type":
                ((TextView) view(word[1])).setText(word.length > 2 ? word[2] : "");
                break;
            case "click":
                view(word[1]).performClick();
                break;
            case "tap":
                String text = String.join(" ", Arrays.copyOfRange(word, 1, word.length));
                View found = dialog() == null ? null : withText(dialog().getWindow().getDecorView(), text);
                if (found == null) {
                    found = withText(current.getWindow().getDecorView(), text);
                }
                if (found == null) {
                    throw new IllegalArgumentException("No view shows " + text);
                }
                View target = found;
                while (target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
                    target = (View) target.getParent();
                }
                if (target.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    list.performItemClick(target, list.getPositionForView(target), 0);
                } else {
                    target = found;
                    while (!target.isClickable() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    target.performClick();
                }
                break;
            case "date":
                String[] ymd = (word[1] + " " + word[2]).split(" ");
                ((DatePickerDialog) dialog()).updateDate(Integer.parseInt(ymd[0]),
                        Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                break;
            case "back":
                current.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + word[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Starts what the app asked for, and leaves a finished activity. */
    private void follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            print();
            ActivityController<? extends Activity> previous = controller;
            start(next);
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            }
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View view = dialog() != null ? dialog().findViewById(id) : null;
        return view != null ? view : current.findViewById(id);
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print() {
        List<String> texts = new ArrayList<>();
        texts(current.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + current.getClass().getName() + "\n  " + String.join(" | ", texts));
        if (dialog() != null) {
            texts.clear();
            texts(dialog().getWindow().getDecorView(), texts);
            System.out.println("Dialog:\n  " + String.join(" | ", texts));
        }
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
