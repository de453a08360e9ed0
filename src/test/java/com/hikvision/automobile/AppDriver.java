package com.hikvision.automobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app in Robolectric as a user would: starts the launcher activity, follows the activities it
 * starts, taps and types by view id name, and saves each screen as a PNG with its visible texts.
 * Used by the start command ({@link Launch}) and by the job tests.
 */
public class AppDriver {

    /** The screen the app is run on: a common phone size (the app sizes some views from the screen's pixels). */
    public static final String PHONE = "w411dp-h891dp-xhdpi";

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File screens;
    private int shot;
    private String lastShot = "";
    public boolean verbose = true;
    private android.widget.Toast lastToast;

    private final java.util.Set<Object> networkCallbacks = new java.util.HashSet<>();
    /** The last intent that left the app (a picker, another app), to answer with pick. */
    private Intent leftApp;
    /** The permission prompt last answered. */
    private org.robolectric.shadows.ShadowActivity.PermissionsRequest answered;

    /** What the camera stand-in does on a step camera:action (set by the start, e.g. "off": it is switched off). */
    public static java.util.function.Consumer<String> cameraSteps = action -> {
        throw new IllegalStateException("no camera stand-in for camera:" + action);
    };

    /** What the cloud does on a step push:title (set by the start: the camera reports an event, pushed to the phone). */
    public static java.util.function.Consumer<String> pushSteps = title -> {
        throw new IllegalStateException("no cloud stand-in for push:" + title);
    };

    public AppDriver(File screens) {
        // frames come as the looper's clock reaches them: a screen that animates in every frame (a loading box's
        // spinner) would otherwise move the clock by a frame at each one, seconds ahead of the stand-ins' real time
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // as in a fresh process: the local broadcasts reach no page that a test before left open
        try {
            java.lang.reflect.Field local = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            local.setAccessible(true);
            local.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        this.screens = screens;
        if (screens != null) {
            screens.mkdirs();
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The Wi-Fi the phone is joined to, as the app reads it (an SSID of a camera family, or a home network). */
    public static void setWifi(String ssid) {
        WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo wi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        Shadows.shadowOf(wi).setSSID(ssid);
        Shadows.shadowOf(wi).setBSSID("02:00:00:00:00:01");
        Shadows.shadowOf(wi).setNetworkId(1);
        Shadows.shadowOf(wi).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        Shadows.shadowOf(wm).setConnectionInfo(wi);
        Shadows.shadowOf((android.net.ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkCallbacksEnabled(true);
    }

    /** As the system does: a network request that the phone's Wi-Fi (set by setWifi) satisfies gets onAvailable. */
    private void answerNetworkRequests() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiInfo wifi = ((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifi != null && wifi.getNetworkId() == 1 && networkCallbacks.addAll(Shadows.shadowOf(cm).getNetworkCallbacks())) {
            Shadows.shadowOf(cm).setNetworkCapabilities(org.robolectric.shadows.ShadowNetwork.newInstance(1), new android.net.NetworkCapabilities.Builder()
                    .addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
                    .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                    .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                    .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                    .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED).build());
        }
    }

    /** Whether the phone has a SIM card (without one the app reaches the cloud over Wi-Fi only). */
    public static void setSim(boolean present) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setSimState(present ? android.telephony.TelephonyManager.SIM_STATE_READY : android.telephony.TelephonyManager.SIM_STATE_ABSENT);
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        PackageManager pm = context().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
        ActivityInfo info = found.get(0).activityInfo;
        main.setComponent(new ComponentName(info.packageName, info.name));
        return start(main);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            c.setup();
            settle(300);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper and lets background work (sockets, HTTP) finish; follows started activities. The
     * looper's clock moves with real time, no faster: the stand-ins answer in real time.
     */
    public void settle(long millis) {
        long start = SystemClock.uptimeMillis();
        long realStart = System.currentTimeMillis();
        do {
            runMainLooper(start + System.currentTimeMillis() - realStart);
            answerNetworkRequests();
            followStarted();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        } while (System.currentTimeMillis() < realStart + millis);
        runMainLooper(start + System.currentTimeMillis() - realStart);
        followStarted();
        dropFinished();
    }

    /** Runs the main looper's tasks, each at its time, until its clock reaches {@code until}. */
    private static void runMainLooper(long until) {
        ShadowLooper main = Shadows.shadowOf(android.os.Looper.getMainLooper());
        main.idle();
        if (until > SystemClock.uptimeMillis()) {
            main.idleFor(java.time.Duration.ofMillis(until - SystemClock.uptimeMillis()));
        }
    }

    /** Lets the app run until {@code condition} holds; fails with {@code what} when it does not within {@code millis}. */
    public void until(String what, java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + " (not within " + millis + " ms)");
            }
            settle(100);
        }
    }

    private void followStarted() {
        ShadowApplication app = Shadows.shadowOf((android.app.Application) context());
        Intent next;
        while ((next = app.getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(context().getPackageName())) {
                log("(leaves the app: " + next + ")");
                leftApp = next;
                continue;
            }
            try {
                Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                log("(no class for " + next.getComponent().getClassName() + ")");
                continue;
            }
            log("-> " + next.getComponent().getShortClassName());
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> c = buildFor(next);
            stack.add(c);
            c.setup();
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> buildFor(Intent next) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing() || stack.get(i).get().isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    deliverResult(top.get(), c.get());
                    if (!top.get().isDestroyed()) {
                        top.restart().start().resume();
                    }
                }
            }
        }
    }

    /** Hands the result of a finished activity to the one below it, when that one started it for a result. */
    private static void deliverResult(Activity caller, Activity finished) {
        try {
            Shadows.shadowOf(caller).receiveResult(finished.getIntent(),
                    Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result to hand on
        }
    }

    /**
     * Lets the app run for {@code millis}, saving the screen whenever it changes (another activity on
     * top, a dialog opened or closed).
     */
    public void follow(long millis) {
        follow(millis, null);
    }

    /** As {@link #follow(long)}, ending as soon as {@code text} is shown (what the next step taps, e.g. a bar shown for a moment). */
    private void follow(long millis, String text) {
        long end = System.currentTimeMillis() + millis;
        do {
            if (text != null && findText(text) != null) {
                return;
            }
            settle(250);
            String now = screenKey();
            if (!now.equals(lastShot)) {
                shot(current() == null ? "gone" : current().getClass().getSimpleName());
            }
        } while (System.currentTimeMillis() < end);
    }

    private String screenKey() {
        StringBuilder key = new StringBuilder(String.valueOf(current()));
        for (View root : windows()) {
            if (root.isShown()) {
                key.append('|').append(root);
            }
        }
        return key.toString();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The window roots of the screen on top, bottom first: its activity's windows, dialogs and popups, and toasts. */
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = root.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper
                    && ((android.content.ContextWrapper) c).getBaseContext() != c) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (!(c instanceof Activity) || c == current()) {
                shown.add(root);
            }
        }
        return shown;
    }

    public View find(String idName) {
        int id = context().getResources().getIdentifier(idName, "id", context().getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public View findText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public void tap(View v) {
        if (v == null) {
            throw new IllegalStateException("nothing to tap on " + current());
        }
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        (c != null && c.isClickable() ? c : v).performClick();
        settle(300);
    }

    public void tap(String idName) {
        tap(find(idName));
    }

    /** Holds a button down as a finger does (pages that repeat a step while it is held). */
    public void hold(String idName, long millis) {
        View v = find(idName);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle(millis);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + millis, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        settle(500);
    }

    /** Taps the view showing {@code text}; one that shows later (a bar once a download ends) is waited for, 10 s at most. */
    public void tapText(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (findText(text) == null && System.currentTimeMillis() < end) {
            settle(100);
        }
        tap(findText(text));
    }

    /** Taps the link (a ClickableSpan) that covers {@code text} in the TextView {@code idName}. */
    public void link(String idName, String text) {
        TextView v = (TextView) find(idName);
        android.text.Spanned spanned = (android.text.Spanned) v.getText();
        int at = spanned.toString().indexOf(text);
        android.text.style.ClickableSpan[] spans = spanned.getSpans(at, at + text.length(), android.text.style.ClickableSpan.class);
        if (at < 0 || spans.length == 0) {
            throw new IllegalStateException("no link on '" + text + "' in " + idName);
        }
        spans[0].onClick(v);
        settle(300);
    }

    public void type(String idName, String text) {
        View v = find(idName);
        ((EditText) v).setText(text);
        settle(100);
    }

    /** Pulls up the end of a list in the refresh layout {@code idName}, for its next page. */
    public void more(String idName) {
        ((com.scwang.smartrefresh.layout.api.RefreshLayout) find(idName)).autoLoadMore();
        settle(1500);
    }

    /** Taps item {@code index} of a RecyclerView or AdapterView; swipes a pager to its page {@code index}. */
    public void item(String idName, int index) {
        View v = find(idName);
        if (v instanceof androidx.viewpager.widget.ViewPager) {
            ((androidx.viewpager.widget.ViewPager) v).setCurrentItem(index);
            settle(300);
            return;
        }
        if (!(v instanceof RecyclerView) && !(v instanceof AdapterView) && v instanceof ViewGroup) {
            v = firstList((ViewGroup) v);
        }
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(index);
            tap(h.itemView);
        } else {
            AdapterView<?> a = (AdapterView<?>) v;
            a.performItemClick(a.getChildAt(index), index, a.getItemIdAtPosition(index));
            settle(300);
        }
    }

    /** The window gives the TextureView {@code idName} its surface, as a phone's does once the view is shown (this host never does). */
    public void surface(String idName) {
        android.view.TextureView view = (android.view.TextureView) find(idName);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(false), 1080, 607);
        settle(300);
    }

    /** The user has allowed permissions in the system's settings ("all": every one the manifest asks for). */
    public static void grant(String names) {
        String[] permissions = names.split(",");
        if ("all".equals(names)) {
            try {
                permissions = context().getPackageManager().getPackageInfo(context().getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Shadows.shadowOf((android.app.Application) context()).grantPermissions(permissions);
    }

    /** Answers the system's permission prompt for the permissions the app last asked for: allowed. */
    public void allow() {
        // the prompt shows once the app asks (a page that asks as it opens may still be on its way)
        long end = System.currentTimeMillis() + 5000;
        while ((current() == null || Shadows.shadowOf(current()).getLastRequestedPermission() == answered) && System.currentTimeMillis() < end) {
            settle(100);
        }
        Activity a = current();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(a).getLastRequestedPermission();
        answered = asked;
        Shadows.shadowOf((android.app.Application) context()).grantPermissions(asked.requestedPermissions);
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.requestedPermissions.length]);
        Shadows.shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
        settle(300);
    }

    /** The app goes to the background: each of its screens that is still started stops. */
    public void home() {
        for (ActivityController<? extends Activity> c : stack) {
            stopIfStarted(c);
        }
        settle(300);
    }

    private static void stopIfStarted(ActivityController<? extends Activity> c) {
        if (!(c.get() instanceof androidx.lifecycle.LifecycleOwner)) {
            return;
        }
        androidx.lifecycle.Lifecycle.State state = ((androidx.lifecycle.LifecycleOwner) c.get()).getLifecycle().getCurrentState();
        if (state == androidx.lifecycle.Lifecycle.State.RESUMED) {
            c.pause();
        }
        if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            c.stop();
        }
    }

    /** Opens the notification the app raised last, as a tap on it would. */
    public void notification() {
        List<android.app.Notification> shown = Shadows.shadowOf((android.app.NotificationManager)
                context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        if (shown.isEmpty()) {
            throw new IllegalStateException("no notification");
        }
        android.app.Notification last = shown.get(shown.size() - 1);
        log("(notification: " + Shadows.shadowOf(last).getContentTitle() + " - " + Shadows.shadowOf(last).getContentText() + ")");
        start(Shadows.shadowOf(last.contentIntent).getSavedIntent());
    }

    /** The last intent that left the app. */
    public Intent lastLeft() {
        return leftApp;
    }

    /** Answers the picker the app last opened (outside the app, or the picture library's) with the picture or file at {@code path}. */
    public void pick(String path) {
        if (current() instanceof com.luck.picture.lib.PictureSelectorActivity) {
            // the picture library's own picker lists the phone's media store, which this host lacks:
            // answered as the library does once the user chose the picture and cropped (and compressed) it
            com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
            media.setPath(new File(path).getAbsolutePath());
            media.setCutPath(media.getPath());
            media.setCut(true);
            if (com.luck.picture.lib.config.PictureSelectionConfig.getInstance().isCompress) {
                // asked to compress: the library hands its copy, the picture itself when under its size limit
                media.setCompressed(true);
                media.setCompressPath(media.getPath());
            }
            current().setResult(Activity.RESULT_OK, com.luck.picture.lib.PictureSelector.putIntentResult(
                    new ArrayList<>(java.util.Collections.singletonList(media))));
            current().finish();
            settle(300);
            return;
        }
        Shadows.shadowOf(current()).receiveResult(leftApp, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new File(path).getAbsoluteFile())));
        settle(300);
    }

    /** The first RecyclerView inside a view (a pager or banner that holds its list inside). */
    private static View firstList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View list = child instanceof RecyclerView ? child : child instanceof ViewGroup ? firstList((ViewGroup) child) : null;
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    public void back() {
        Activity a = current();
        a.onBackPressed();
        settle(300);
    }

    /** Saves the screen (all windows) as PNG and prints its visible texts. */
    public String shot(String label) {
        List<View> roots = windows();
        StringBuilder texts = new StringBuilder();
        Bitmap bmp = null;
        Canvas canvas = null;
        for (View root : roots) {
            if (root.getWidth() == 0 || root.getHeight() == 0 || !root.isShown()) {
                continue;
            }
            if (bmp == null) {
                bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bmp);
                canvas.drawColor(Color.WHITE);
            } else {
                canvas.drawColor(0x66000000);
            }
            int[] loc = new int[2];
            root.getLocationOnScreen(loc);
            if (loc[0] == 0 && loc[1] == 0 && root.getWidth() < bmp.getWidth()) {
                // a dialog window: shown centred, as on a phone
                loc[0] = (bmp.getWidth() - root.getWidth()) / 2;
                loc[1] = Math.max(0, (bmp.getHeight() - root.getHeight()) / 2);
            }
            canvas.save();
            canvas.translate(loc[0], loc[1]);
            root.draw(canvas);
            canvas.restore();
            collect(root, texts);
        }
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            texts.append("  [toast ").append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).append("]\n");
            lastToast = toast;
        }
        String name = String.format("%02d-%s", ++shot, label.replaceAll("[^A-Za-z0-9_.-]", "_"));
        if (bmp != null && screens != null) {
            try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                log("(screenshot failed: " + e + ")");
            }
        }
        lastShot = screenKey();
        log("== screen " + name + " [" + (current() == null ? "-" : current().getClass().getSimpleName()) + "]\n" + texts);
        return texts.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof android.webkit.WebView) {
            out.append("  [page ").append(Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl()).append("]\n");
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                out.append("  ").append(t.toString().trim().replace('\n', ' ')).append(v.isClickable() && !v.isEnabled() ? " (disabled)" : "").append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Performs steps: tap:id, tapText:text (waited for; the step before it ends once it shows), link:id=text, type:id=text, item:id=index, hold:id=ms, more:id, back, allow (the permission prompt), grant:all|permissions (allowed in the settings), camera:action, pick:file (the picker), wait:ms, surface:id (a video view gets its surface), home (the app to the background), push:title, notification (the last one tapped); saves the screen after each. */
    public void run(String steps) {
        if (steps == null || steps.trim().isEmpty()) {
            return;
        }
        String[] all = steps.split(";");
        for (int i = 0; i < all.length; i++) {
            String step = all[i].trim();
            if (step.isEmpty()) {
                continue;
            }
            int colon = step.indexOf(':');
            String verb = colon < 0 ? step : step.substring(0, colon);
            String arg = colon < 0 ? "" : step.substring(colon + 1);
            log("# " + step);
            switch (verb) {
                case "tap": tap(arg); break;
                case "tapText": tapText(arg); break;
                case "link": link(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "type": type(arg.substring(0, arg.indexOf('=')), expand(arg.substring(arg.indexOf('=') + 1))); break;
                case "item": item(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "hold": hold(arg.substring(0, arg.indexOf('=')), Long.parseLong(arg.substring(arg.indexOf('=') + 1))); break;
                case "back": back(); break;
                case "allow": allow(); break;
                case "camera": cameraSteps.accept(arg); break;
                case "home": home(); break;
                case "push": pushSteps.accept(arg); break;
                case "notification": notification(); break;
                case "grant": grant(arg); break;
                case "pick": pick(arg); break;
                case "wait": settle(Long.parseLong(arg)); break;
                case "more": more(arg); break;
                case "surface": surface(arg); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            shot(verb);
            String next = i + 1 < all.length ? all[i + 1].trim() : "";
            follow(1000, next.startsWith("tapText:") ? next.substring("tapText:".length()) : null);
        }
    }

    /** Replaces ${name} with the system property name, e.g. ${cloud.sms}, the SMS code the cloud stand-in last sent. */
    private static String expand(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\{([^}]+)}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(System.getProperty(m.group(1), "")));
        }
        m.appendTail(out);
        return out.toString();
    }

    private void log(String s) {
        if (verbose) {
            System.out.println(s);
        }
    }
}
