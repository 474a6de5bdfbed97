/*
 * Plain holder for one list row: the table id, the barcode text, its sent flag as text, and a
 * selection mark, all public and mutable.
 */
package com.welvatix.plusscanner.data;

/**
 * One multibarcode row in BarcodeList; selected follows the row's checkbox.
 */
public class BarcodeItem {
	public String id;
	public String barcode;
	public String sent;
	public boolean selected;

	public BarcodeItem(String id, String barcode, String sent, boolean selected) {
		this.id = id;
		this.barcode = barcode;
		this.sent = sent;
		this.selected = selected;
	}
}
