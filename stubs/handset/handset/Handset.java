/*
 * Drives a Robolectric application in 20 ms steps: each step sleeps, advances the main looper, and
 * then follow drains Robolectric's queues of started and stopped services and started activities
 * and acts on them. The activity stack, the started services and the services offered for binding
 * are held here and shared by open, follow and offerBinding. The app's service and activity
 * requests are acted on only inside run and runUntil.
 */
package handset;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import band.Band;

/**
 * Stand-in for the phone that hosts the app, on Robolectric: it has Bluetooth LE with the band
 * stand-in in range, grants what the app asks for as the user would, opens the launcher activity,
 * runs the main looper in step with real time, starts, binds and stops the app's services, follows
 * each activity the app starts or finishes, and for each new screen prints its visible texts and
 * writes a PNG of it under target/handset/.
 */
public class Handset {
    private static final long STEP_MS = 20;

    public final Application app = RuntimeEnvironment.getApplication();
    public final Band band;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
    private final Map<String, ServiceController<? extends Service>> bindable = new LinkedHashMap<String, ServiceController<? extends Service>>();
    private final ShadowApplication shadowApp = shadowOf(app);
    private int screenCount = 0;
    private boolean wasBound = false;
    public boolean printScreens = true;

    public Handset(Band band) throws Exception {
        this.band = band;
        releaseBuild();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        band.install(app);
        ReflectionHelpers.setField(shadowOf(telephony()), "incomingPhoneNumber", "");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo serviceInfo : info.services) {
            offerBinding(serviceInfo.name);
        }
    }

    /** A phone's release build reports no unclosed resources. */
    public static void releaseBuild() {
        ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(Handset.class.getClassLoader(), "dalvik.system.CloseGuard"),
                "setEnabled", ReflectionHelpers.ClassParameter.from(boolean.class, false));
    }

    /** A service that answers binding gets its binder registered, as the system would hand it over. */
    @SuppressWarnings("unchecked")
    private void offerBinding(String className) throws ClassNotFoundException {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(className);
        Intent intent = new Intent(app, cls);
        ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent);
        IBinder binder;
        try {
            // onBind runs here before create, the reverse of Android's order, and a service is
            // asked for its binder only once until no connection at all remains.
            binder = controller.get().onBind(intent);
        } catch (RuntimeException e) {
            binder = null;
        }
        if (binder == null) {
            return;
        }
        controller.create();
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        bindable.put(className, controller);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * A call changes state: the listeners hear the caller's number while it rings and an empty
     * number otherwise, as a phone tells them.
     */
    public void call(int state, String number) {
        String heard = (state == TelephonyManager.CALL_STATE_RINGING) ? number : "";
        ShadowTelephonyManager telephony = shadowOf(telephony());
        ReflectionHelpers.setField(telephony, "callState", state);
        ReflectionHelpers.setField(telephony, "incomingPhoneNumber", heard);
        Iterable<PhoneStateListener> listeners = ReflectionHelpers.callInstanceMethod(telephony, "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        for (PhoneStateListener listener : listeners) {
            listener.onCallStateChanged(state, heard);
        }
    }

    /** Opens the manifest's launcher activity, as a tap on the app's icon does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper, the timers and the app's threads run for the given real time. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            follow();
        }
    }

    /** Runs until the given activity class is on top, or the time is up; true when it is. */
    public boolean runUntil(Class<? extends Activity> screen, long millis) {
        for (long t = 0; t < millis; t += STEP_MS * 5) {
            if (top() != null && screen.isInstance(top())) {
                return true;
            }
            run(STEP_MS * 5);
        }
        return top() != null && screen.isInstance(top());
    }

    /** Does what the system does for the app's requests since the last step. */
    private void follow() {
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; ) {
            // Robolectric lists a binding among the started services too.
            if (!bindable.containsKey(intent.getComponent().getClassName())) {
                startService(intent);
            }
        }
        for (Intent intent; (intent = shadowApp.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        boolean bound = !shadowApp.getBoundServiceConnections().isEmpty();
        // Android unbinds a service when its own last client leaves; here every bindable service
        // is unbound, destroyed and rebuilt together, and only once no connection at all remains.
        if (wasBound && !bound) {
            for (String name : new ArrayList<String>(bindable.keySet())) {
                ServiceController<? extends Service> controller = bindable.remove(name);
                controller.get().onUnbind(new Intent(app, controller.get().getClass()));
                controller.destroy();
                try {
                    offerBinding(name);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        wasBound = bound;
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (String name : services.keySet()) {
            running.add(runningInfo(name));
        }
        if (bound) {
            for (String name : bindable.keySet()) {
                running.add(runningInfo(name));
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);

        for (Intent intent; (intent = shadowApp.getNextStartedActivity()) != null; ) {
            open(intent);
        }
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                if (i == stack.size() - 1) {
                    controller.pause();
                    surfaces(controller.get().getWindow().getDecorView(), false);
                    controller.stop();
                    topGone = true;
                }
                stack.remove(i);
                controller.destroy();
            }
        }
        if (topGone && !stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            back.restart().start().resume().visible();
            surfaces(back.get().getWindow().getDecorView(), true);
            shadowOf(Looper.getMainLooper()).idle();
            screen(back.get());
        }
    }

    private ActivityManager.RunningServiceInfo runningInfo(String className) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app.getPackageName(), className);
        return info;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String className = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(className);
        try {
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(className), intent).create();
                services.put(className, controller);
            }
            // Android gives each start request a new, rising start id; here the id is the number
            // of started services, so repeated starts of one service get the same id.
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            System.out.println("handset: no service " + className);
        }
    }

    @SuppressWarnings("unchecked")
    public void open(Intent intent) {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("handset: nothing to open for " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (previous != null) {
                previous.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (previous != null) {
                surfaces(previous.get().getWindow().getDecorView(), false);
                previous.stop();
            }
            surfaces(controller.get().getWindow().getDecorView(), true);
            stack.add(controller);
            shadowOf(Looper.getMainLooper()).idle();
            screen(controller.get());
        } catch (ClassNotFoundException e) {
            System.out.println("handset: no activity " + component.getClassName());
        }
    }

    /** The compositor gives each SurfaceView of a shown screen its surface, and takes it back when the screen goes. */
    private static void surfaces(View view, boolean shown) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                if (shown) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                } else {
                    callback.surfaceDestroyed(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** Prints the screen's visible texts (and those of a dialog over it) and writes its picture. */
    public void screen(Activity activity) {
        if (!printScreens || activity.isFinishing()) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        screenCount++;
        String name = String.format("%02d-%s", screenCount, activity.getClass().getSimpleName());
        System.out.println("handset: screen " + name + " " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/handset");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                System.out.println("handset: no picture " + e);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
