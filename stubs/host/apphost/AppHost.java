/*
 * Stand-in for the Android host: runs the app under Robolectric with the content-server stand-in
 * on loopback. It launches the manifest's launcher activity, starts each activity that the app
 * asks for, lets time pass, prints each screen that it reaches (its class and visible texts) and
 * saves a PNG of the last one, with its open dialog or popup window, as target/screen.png.
 * Run: mvn -q test -Dtest=apphost.AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.steps="..."
 * Steps, separated by ';': "wait SECONDS" (app time), "type VIEW_ID TEXT", "click VIEW_ID",
 * "tap TEXT" (the topmost view showing TEXT, in the open dialog first), "date YYYY MM DD" (the open
 * date dialog), "back" (the phone's back key), "menu" (the toolbar's navigation button), "pick FILE"
 * (answers the last request to another app with the file: a gallery hands its Uri, a camera writes
 * it to the request's output Uri), "done VIEW_ID" (the keyboard's Done key in that field), "launch" (the launcher's icon: starts
 * the app again, with what it stored, once it has no activity left).
 * A finished activity leaves, handing its result to the one that started it; the steps go on at the
 * top. Toasts, field errors and web pages' URLs are printed; a request to view a file is answered
 * by copying it into target/. When the app ends its process, the host says so and stops.
 * The default is "wait 6", past the splash.
 * -Dhost.qualifiers="+h900dp" gives a taller screen (e.g. for the drawer's lower rows).
 */
package apphost;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /** The started activities, the current one first. */
    private final Deque<ActivityController<? extends Activity>> started = new ArrayDeque<>();
    /** The request of each activity that was started for a result. */
    private final Map<Activity, Intent> requests = new HashMap<>();
    private Activity current;
    /** The last request to another app, and the activity that made it. */
    private Intent asked;
    private Activity asker;
    /** How many of the app's toasts have been printed. */
    private int toasts;

    @Test
    public void run() throws Exception {
        ContentServer server = ContentServer.start(0);
        server.useAsProxy();
        try {
            if (System.getProperty("host.qualifiers") != null) {
                RuntimeEnvironment.setQualifiers(System.getProperty("host.qualifiers"));
            }
            // The app may end its process (System.exit): the host sees it and shows the launcher.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    if (Looper.getMainLooper().isCurrentThread()) {
                        throw new ProcessEnded(status);
                    }
                }
            });
            launch();
            for (String step : System.getProperty("host.steps", "wait 6").split(";")) {
                step(step.trim().split(" ", 3));
            }
            print();
            if (current != null) {
                screenshot(new File("target/screen.png"));
            }
        } catch (ProcessEnded ended) {
            System.out.println("The app ended its process with status " + ended.status + "; the phone shows its launcher");
        } finally {
            System.setSecurityManager(null);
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
                // A finger touches the field before typing.
                View field = view(word[1]);
                long now = SystemClock.uptimeMillis();
                field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
                field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
                ((TextView) field).setText(word.length > 2 ? word[2] : "");
                break;
            case "click":
                view(word[1]).performClick();
                break;
            case "done":
                ((TextView) view(word[1])).onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case "launch":
                // As on a phone, the icon only brings back an app that still has an activity.
                if (current == null) {
                    launch();
                }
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
                frame();
                break;
            case "date":
                String[] ymd = (word[1] + " " + word[2]).split(" ");
                ((DatePickerDialog) dialog()).updateDate(Integer.parseInt(ymd[0]),
                        Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                break;
            case "back":
                // The phone's key: the focused view's key listener gets it first, then the activity.
                long time = SystemClock.uptimeMillis();
                current.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                shadowOf(Looper.getMainLooper()).idle();
                current.dispatchKeyEvent(new KeyEvent(time, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                break;
            case "menu":
                navigationButton(current.getWindow().getDecorView()).performClick();
                frame();
                break;
            case "pick":
                File file = new File(String.join(" ", Arrays.copyOfRange(word, 1, word.length))).getAbsoluteFile();
                Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Intent data = null;
                if (output != null) {
                    try (OutputStream out = asker.getContentResolver().openOutputStream(output)) {
                        Files.copy(file.toPath(), out);
                    }
                } else {
                    data = new Intent().setData(Uri.fromFile(file));
                }
                shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, data);
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + word[0]);
        }
        // The app's background tasks end, and what they post runs, before the next step.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty());
        follow();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
    }

    /** The app called System.exit. */
    private static class ProcessEnded extends SecurityException {
        final int status;

        ProcessEnded(int status) {
            this.status = status;
        }
    }

    private void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        start(launcher.setClassName(app, info.activityInfo.name), false);
    }

    /**
     * Starts what the app asked for, and leaves each finished activity, current or not: the one
     * below it, which started it, gets its result if it asked for one. The top one becomes current.
     */
    private void follow() throws Exception {
        if (current == null) {
            return;
        }
        ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() == null) {
            asked = next.intent;
            asker = current;
            Uri uri = next.intent.getData();
            if (Intent.ACTION_VIEW.equals(next.intent.getAction()) && uri != null
                    && Arrays.asList("content", "file").contains(uri.getScheme())) {
                // A viewer app reads the file: here it is copied into target/.
                File copy = new File("target", uri.getLastPathSegment());
                try (InputStream in = current.getContentResolver().openInputStream(uri)) {
                    Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                System.out.println("Viewer shows " + copy.getPath());
            } else {
                System.out.println("Asks another app: " + next.intent);
            }
        } else if (next != null) {
            print();
            start(next.intent, next.requestCode >= 0);
            follow();
        } else if (started.stream().anyMatch(controller -> controller.get().isFinishing())) {
            if (current.isFinishing()) {
                print();
            }
            List<ActivityController<? extends Activity>> all = new ArrayList<>(started);
            for (int i = 0; i < all.size(); i++) {
                Activity finished = all.get(i).get();
                if (finished.isFinishing()) {
                    started.remove(all.get(i));
                    all.get(i).pause().stop().destroy();
                    Intent request = requests.remove(finished);
                    if (request != null && i + 1 < all.size()) {
                        ShadowActivity result = shadowOf(finished);
                        shadowOf(all.get(i + 1).get()).receiveResult(request, result.getResultCode(), result.getResultIntent());
                    }
                }
            }
            current = started.isEmpty() ? null : started.peek().get();
            if (current == null) {
                print();
            }
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }
    }

    private void start(Intent intent, boolean forResult) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        started.push(Robolectric.buildActivity(type, intent).setup());
        current = started.peek().get();
        if (forResult) {
            requests.put(current, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drawer slides as frames are drawn, and none are drawn here: one frame a second later ends the slide. */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        current.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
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

    /** The toolbar's navigation button (no id, no text), e.g. the icon that opens a drawer. */
    private static View navigationButton(View view) {
        if (view instanceof ImageButton && view.getParent() instanceof Toolbar) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = navigationButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A finger reaches the topmost view: later children are drawn over earlier ones.
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print() {
        if (current == null) {
            System.out.println("Screen: none, the app has no activity left");
            return;
        }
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
        if (view instanceof TextView) {
            // A field's error shows next to its text, as on the field.
            CharSequence error = ((TextView) view).getError();
            String text = (((TextView) view).getText() + (error != null ? " (error: " + error + ")" : "")).trim();
            if (!text.isEmpty()) {
                texts.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof WebView) {
            texts.add("WebView: " + ((WebView) view).getUrl());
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
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // An open dialog (over the dimmed screen, as its window asks) or popup window is drawn over
        // the screen, centred.
        if (dialog() != null && (dialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(Color.argb(Math.round(255 * dialog().getWindow().getAttributes().dimAmount), 0, 0, 0));
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View over = dialog() != null ? dialog().getWindow().getDecorView()
                : popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null;
        if (over != null) {
            canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
