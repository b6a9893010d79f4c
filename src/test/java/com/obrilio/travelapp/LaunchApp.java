/*
 * Runs the app once in Robolectric as a device would launch it, and reports what appears. The
 * server, the proxy settings, the payment library URL and the storage state are all set before the
 * activity is built, so the app sees them from its first step. After the activity is set up and
 * idle, the visible view tree and every showing dialog are printed and the screen is drawn into a
 * PNG. main runs this single test through JUnitCore and turns its result into the process exit
 * code.
 */
package com.obrilio.travelapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.dorvatec.android.library.PaymentServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;

import travelserver.TravelServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the backend stand-in on a free
 * loopback port, the app pointed at it, the storage mounted as on a phone, then the launcher
 * activity of the manifest. Prints the screen's view tree with its texts, and each dialog showing
 * over it, and writes target/launch.png. Not a *Test: run it with
 * {@code mvn -q test-compile exec:exec@launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Content providers are installed before any activity is created.
        AppDriver.installContentProviders();
        // Port 0 asks for any free port; getPort reports the one actually chosen.
        TravelServer server = TravelServer.start(0);
        // HTTP requests made through the platform's URL connections go to the local server as a
        // proxy, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        PaymentServer.setupPaymentServers(new URL("http://127.0.0.1:" + server.getPort()),
                "/mobilelib/?mobilelib=android", Collections.<URL>emptyList());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as a phone has it

        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        // resolveActivity returns null when this package declares no launcher activity.
        if (info == null) {
            throw new AssertionError("no launcher activity in " + context.getPackageName());
        }
        System.out.println("launching " + info.activityInfo.name + " of " + context.getPackageName()
                + " (application " + context.getClass().getName() + ")");
        // setup() takes the activity through create, start and resume and makes it visible. The
        // idle that follows runs the work it posted to the main looper.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        print(root, "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialogs list keeps dialogs after they close, so only those still showing
            // are printed.
            if (dialog.isShowing()) {
                System.out.println("dialog over the screen:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        // Under NATIVE graphics mode the draw produces real pixels, and the bitmap takes the
        // laid-out size of the root view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View v, String indent) {
        // Views that are not visible are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids with no resource entry, such as generated
                // ones; the line is then printed without a name.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                // an id without a name
            }
        }
        // Only non-empty texts are printed, in quotes after the class and id.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /** Entry point of {@code mvn -q test-compile exec:exec@launch}. */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, and failure traces are printed before
        // exiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
