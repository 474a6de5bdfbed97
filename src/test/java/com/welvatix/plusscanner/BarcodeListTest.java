/*
 * Robolectric tests for the barcode list screen: each test seeds multibarcode through list(),
 * opens BarcodeList on that data, drives its buttons and row checkboxes, then checks both the
 * shown rows and the table. Rows are read by building fresh views from the list adapter, so a tick
 * only counts if the adapter writes it through to its item. Toasts and dialogs are read through
 * Robolectric's shadows.
 */
package com.welvatix.plusscanner;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvatix.plusscanner.data.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BarcodeListTest {
    final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Each argument is barcode:sent, split on the colon into the two bind values, e.g. 111:TRUE
     * stores barcode 111 marked sent; the activity is built after the inserts so it loads them.
     */
    BarcodeList list(String... rows) {
        for (String row : rows) {
            database.getWritableDatabase().execSQL(
                    "Insert into multibarcode (barcodeid, lSent) values (?, ?)", row.split(":"));
        }
        return Robolectric.buildActivity(BarcodeList.class).setup().get();
    }

    static View row(BarcodeList list, int position) {
        // A null convertView forces a new row view on each call, so every read reflects the
        // adapter's current items.
        return list.listView.getAdapter().getView(position, null, list.listView);
    }

    static String text(BarcodeList list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static CheckBox box(BarcodeList list, int position) {
        return (CheckBox) row(list, position).findViewById(R.id.chkstatus);
    }

    @Test
    public void syncButtonListsEachBarcodeWithItsIdAndStatus() {
        // This screen is finished at once; only its inserts are wanted, and the list under test is
        // the one the dashboard starts.
        list("111:TRUE", "222:FALSE").finish();
        // Bluetooth is on so the dashboard does not first ask to enable it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DashboardLayout dashboard = Robolectric.buildActivity(DashboardLayout.class).setup().get();
        dashboard.findViewById(R.id.sync).performClick();
        BarcodeList list = Robolectric.buildActivity(BarcodeList.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        assertEquals(2, list.listView.getAdapter().getCount());
        list.findViewById(R.id.btnrating).performClick();
        // Row ids count from 1 in insert order; lSent TRUE shows as SENT and FALSE shows as NOT
        // SENT.
        assertEquals("1 111 SENT", text(list, 0, R.id.rowid) + " " + text(list, 0, R.id.barid)
                + " " + text(list, 0, R.id.status));
        assertEquals("2 222 NOT SENT", text(list, 1, R.id.rowid) + " " + text(list, 1, R.id.barid)
                + " " + text(list, 1, R.id.status));
    }

    @Test
    public void deleteRemovesJustTheTickedRows() {
        BarcodeList list = list("111:TRUE", "222:FALSE", "333:FALSE");
        // Rows 0 and 2 are ticked, so after confirming only 222 should remain, both on screen and
        // in the table.
        box(list, 0).setChecked(true);
        box(list, 2).setChecked(true);
        list.findViewById(R.id.delete).performClick();
        Pc.answer("Do you really want to Delete Barcode Data ?", BUTTON_POSITIVE);
        assertEquals("Selected Barcode Data Deleted Successfully...", ShadowToast.getTextOfLatestToast());
        // The count drops from 3 to 1 without reopening the screen, so delete refreshes the list
        // itself.
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals("222", text(list, 0, R.id.barid));
        assertEquals(1, database.query("Select * from multibarcode").getCount());
    }

    @Test
    public void noDeletesNothingAndAnEmptyListIsLeftAlone() {
        BarcodeList list = list("111:TRUE");
        box(list, 0).setChecked(true);
        list.findViewById(R.id.delete).performClick();
        Pc.answer("Do you really want to Delete Barcode Data ?", BUTTON_NEGATIVE);
        // Declining the prompt leaves the ticked row in place.
        assertEquals(1, database.query("Select * from multibarcode").getCount());
        database.execute("Delete from multibarcode");
        // With the table emptied, the new screen has no rows.
        BarcodeList empty = list();
        empty.findViewById(R.id.delete).performClick();
        Pc.answer("Do you really want to Delete Barcode Data ?", BUTTON_POSITIVE);
        empty.findViewById(R.id.clear).performClick();
        // No toast was shown anywhere in this test: not for the declined delete, and not for
        // delete or clear on an empty list.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllTicksEveryRowAndUntickingClearsThem() {
        BarcodeList list = list("111:TRUE", "222:FALSE");
        // The select-all box toggles: the first click ticks every row and the second unticks them
        // all.
        list.selectAllBox.performClick();
        assertTrue(box(list, 0).isChecked() && box(list, 1).isChecked());
        list.selectAllBox.performClick();
        assertFalse(box(list, 0).isChecked() || box(list, 1).isChecked());
    }

    @Test
    public void clearStatusMakesTheTickedRowsUnsentAgain() {
        BarcodeList list = list("111:TRUE", "222:TRUE");
        // Only row 1 is ticked, so only 222 goes back to unsent.
        box(list, 1).setChecked(true);
        list.findViewById(R.id.clear).performClick();
        assertEquals("SENT", text(list, 0, R.id.status));
        assertEquals("NOT SENT", text(list, 1, R.id.status));
        // Clearing also removes the tick from the cleared row.
        assertFalse(box(list, 1).isChecked());
        // One FALSE row in the table matches the single row shown as NOT SENT.
        assertEquals(1, database.query("Select * from multibarcode where lSent = 'FALSE'").getCount());
    }
}
