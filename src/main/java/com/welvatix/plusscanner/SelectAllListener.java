/*
 * Ties BarcodeList's select-all checkbox to every list item: each toggle sets all selected flags
 * to the box's new state and redraws the list.
 */
package com.welvatix.plusscanner;

import android.widget.CompoundButton;

import com.welvatix.plusscanner.data.BarcodeItem;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    final BarcodeList list;

    SelectAllListener(BarcodeList list) {
        this.list = list;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With an empty list the flags and view are left alone. BarcodeList's own setChecked calls
        // also land here whenever they change the box's state.
        if (list.adapter.getCount() > 0) {
            for (int i = 0; i < list.adapter.getCount(); i++) {
                BarcodeItem item =
                        (BarcodeItem) list.listView.getAdapter().getItem(i);
                item.selected = isChecked;
            }
            list.adapter.notifyDataSetChanged();
        }
    }
}
