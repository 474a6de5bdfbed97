/*
 * Splash screen that installs the Android log sink into Logger before anything else logs, shows
 * its layout, and after the 3000 ms delay runs SplashLoader on the main thread.
 */
package com.welvatix.plusscanner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.welvatix.plusscanner.log.AndroidLogSink;
import com.welvatix.plusscanner.log.Logger;

public class MainScreen extends Activity {
    private static int splashDelay = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.setSink(new AndroidLogSink());
        setContentView(R.layout.activity_main_screen);
        new Handler().postDelayed(new SplashLoader(this), splashDelay);
           }
}
