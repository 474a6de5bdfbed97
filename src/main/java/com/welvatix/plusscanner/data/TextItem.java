package com.welvatix.plusscanner.data;

/**
 * Row data for HighlightAdapter; text is matched against DashboardLayout.bluetoothAddress.
 */
public class TextItem {
	public String text;

	public TextItem(String text) {
		this.text = text;
	}
}
