/*
 * Builds one row_bt view per TextItem and inflates it afresh on every call. The highlight rule
 * reads the static DashboardLayout.bluetoothAddress each time a row is built.
 */
package com.welvatix.plusscanner.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.welvatix.plusscanner.DashboardLayout;
import com.welvatix.plusscanner.R;

import java.util.List;

/**
 * Lists TextItems, marking in red each row whose text contains DashboardLayout.bluetoothAddress.
 */
public class HighlightAdapter extends ArrayAdapter<TextItem> {
	public HighlightAdapter(Context context, List<TextItem> items) {

		super(context, R.layout.row_item_summary, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate the layout for this row
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.row_bt, parent, false);

		try {

			// Get the row data
			TextItem item = getItem(position);

			// Get the TextView for this row
			CheckedTextView name = (CheckedTextView) row
					.findViewById(R.id.text1);

			name.setText(item.text);
			// With an empty address every row is gray with black text. Otherwise a row with the
			// text "Dev AA:BB" turns red when the address is "AA:BB" and gray when it is "CC:DD".
			if (!DashboardLayout.bluetoothAddress.isEmpty()) {
				if (item.text.contains(DashboardLayout.bluetoothAddress)) {
					row.setBackgroundColor(Color.RED);
					name.setTextColor(Color.WHITE);
				} else {
					row.setBackgroundColor(Color.GRAY);
					name.setTextColor(Color.BLACK);
				}
			} else {
				row.setBackgroundColor(Color.GRAY);
				name.setTextColor(Color.BLACK);
			}

		} catch (Exception e) {
			// Any exception, such as a null address or null item text, is swallowed, and the row
			// is returned with whatever text and colors were set before it.
			e.getMessage();
		}

		return row;
	}
}
