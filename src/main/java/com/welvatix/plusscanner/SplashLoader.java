/*
 * Makes sure the database file and its tables exist, opens and closes the database, then replaces
 * the splash screen with DashboardLayout. It still moves on to the dashboard if opening throws.
 */
package com.welvatix.plusscanner;

import android.content.Intent;

import com.welvatix.plusscanner.data.DatabaseHelper;

import java.sql.SQLException;

class SplashLoader implements Runnable {
	final MainScreen screen;

	SplashLoader(MainScreen screen) {
		this.screen = screen;
	}

	public void run() {
		DatabaseHelper mydb = new DatabaseHelper(screen);
		mydb.prepare();
		try {
			mydb.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mydb.close();

		Intent dashboard = new Intent(screen, DashboardLayout.class);
		screen.startActivity(dashboard);
		screen.finish();
	}
}
