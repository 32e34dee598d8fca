/*
 * Runs as a plain program. main runs the start test with JUnit so that Robolectric supplies the
 * Android environment. The test follows the launch intent through the activities each one starts
 * and keeps the last one still showing. It prints that screen's visible text by walking the view
 * tree and renders its decor view into a 1080 by 1920 PNG. The output path passes from main to the
 * test through the start.png system property.
 */
package com.braletor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Starts the app as Android does: the application from the manifest, then the launcher activity
 * and each activity it starts. Prints the activities and the text on screen, and writes a PNG of
 * the last screen (first argument, default target/screen.png). What the app prints to standard
 * error (such as the stack traces of its requests, with no network here) goes to a file beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) throws Exception {
        String png = args.length > 0 ? args[0] : "target/screen.png";
        // The test runs under its own runner and cannot see args, so the path travels as a system
        // property.
        System.setProperty("start.png", png);
        // Autoflush keeps the error log complete even though System.exit ends the program soon
        // after.
        System.setErr(new PrintStream(new FileOutputStream(png + ".stderr.log"), true));
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // At most 5 activities are followed, which bounds a chain that keeps starting new ones.
        // The loop ends early when nothing new was started.
        for (int i = 0; intent != null && i < 5; i++) {
            System.out.println("activity started: " + intent.getComponent().getClassName());
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // An activity that finished itself during setup is not kept as the screen.
            if (!activity.isFinishing()) {
                screen = activity;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("on screen (" + screen.getClass().getName() + "):");
        printText(root);
        int width = 1080;
        int height = 1920;
        // Measuring with EXACTLY specs and laying out at the same size gives the view tree a fixed
        // phone-sized frame, since no display has sized it.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png + ", the app's standard error to " + png + ".stderr.log");
    }

    /**
     * Prints a TextView's text when it has any, otherwise a content description in brackets, then
     * recurses into the children. A view that isn't VISIBLE is skipped with its whole subtree.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
