/*
 * Shows BarcodeItems as rows with an id, a barcode, a sent status and a checkbox whose state is
 * kept on the item through ItemCheckListener.
 */
package com.welvatix.plusscanner.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvatix.plusscanner.R;

import java.util.List;

public class BarcodeAdapter extends ArrayAdapter<BarcodeItem> {
	/**
	 * Assigned the list reference given to the constructor.
	 */
	List items;

	public BarcodeAdapter(Context context, List<BarcodeItem> arr) {
		super(context, R.layout.row_item_summary, arr);
		items = arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate the layout for this row
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row, and convertView is not consulted.
		View row = inflater.inflate(R.layout.row_item_summary, parent, false);

		// Get the row data
		BarcodeItem item = getItem(position);

		// Get the TextViews for this row
		TextView rowid = (TextView) row.findViewById(R.id.rowid);
		TextView barid = (TextView) row.findViewById(R.id.barid);
		TextView status = (TextView) row.findViewById(R.id.status);
		CheckBox chkbox = (CheckBox) row.findViewById(R.id.chkstatus);
		// setChecked below fires this listener, which writes item.selected back unchanged.
		chkbox.setOnCheckedChangeListener(new ItemCheckListener(this, item));
		rowid.setText(item.id);
		barid.setText(item.barcode);
		// Only the exact string TRUE counts as sent; FALSE, null or any other value shows NOT
		// SENT.
		if ("TRUE".equals(item.sent)) {
			status.setText("SENT");
		} else {
			status.setText("NOT SENT");
		}
		// Restores the saved selection, so a recreated row shows the item's last checked state.
		chkbox.setChecked(item.selected);
		return row;
	}
}
