/*
 * Turns the torch on or off with a toggle and sets the label to the opposite word: checked shows
 * OFF and unchecked shows ON.
 */
package com.welvatix.plusscanner;

import android.widget.CompoundButton;

class ScanToggleListener implements CompoundButton.OnCheckedChangeListener {
	final customscannerlayout layout;

	ScanToggleListener(customscannerlayout layout) {
		this.layout = layout;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.isChecked()) {
			layout.scanControl.setTorchOn();
			layout.toggleLabel.setText("OFF");
		} else {
			layout.scanControl.setTorchOff();
			layout.toggleLabel.setText("ON");
		}
	}
}
