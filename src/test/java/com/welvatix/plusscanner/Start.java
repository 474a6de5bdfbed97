/*
 * Starts the app the way a launcher would and prints what its first real screen shows. It reads
 * the launcher activity from the manifest, builds it by reflection, and advances the main looper 3
 * s so the splash's delayed start fires. It then builds the activity the splash started and walks
 * its view tree, printing every visible non-empty text.
 */
package com.welvatix.plusscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as its host does: the manifest's launcher, the 3 s splash, then the screen it
 * opens, whose visible texts are printed. No test; run it with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest's launcher entry, so the class name is not
        // hard-coded.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Moves the looper clock forward 3 s so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This is null if the splash started nothing within those 3 s, and the next line would
        // then throw.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println(screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first. A hidden view is skipped together with all its children. Buttons
     * and other TextView subclasses print their text too.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
