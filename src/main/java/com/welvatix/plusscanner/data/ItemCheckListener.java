package com.welvatix.plusscanner.data;

import android.widget.CompoundButton;

/**
 * Keeps BarcodeItem.selected in step with its checkbox so the choice outlives the row view.
 */
class ItemCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final BarcodeAdapter adapter;
	final BarcodeItem item;

	ItemCheckListener(BarcodeAdapter adapter, BarcodeItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		item.selected = isChecked;
	}

}
