/*
 * Lists every row of the multibarcode table with a selection flag per item, and lets the user
 * delete the selected rows or reset their send flag. setupList loads the rows into barcodeItems
 * and binds them to the ListView through BarcodeAdapter. The select-all box and the per-item flags
 * decide which rows deleteSelected and clearstatus touch. Deletion first goes through a yes/no
 * dialog whose Yes listener calls back into deleteSelected. Each bulk action ends by unticking the
 * select-all box and reloading the list from the database.
 */
package com.welvatix.plusscanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.plusscanner.data.BarcodeAdapter;
import com.welvatix.plusscanner.data.BarcodeItem;
import com.welvatix.plusscanner.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BarcodeList extends Activity {

    /**
     * Opened in onCreate before setupList, because setupList reads from it at once.
     */
    DatabaseHelper database;
    List pendingItems = new ArrayList();
    /**
     * Backing list shared with the adapter; loadItems refills this same object in place, so
     * notifyDataSetChanged is enough to show the new rows.
     */
    List barcodeItems = new ArrayList();
    BarcodeAdapter adapter;
    ListView listView;
    CheckBox selectAllBox;

    /**
     * Reached only from the dialog's Yes button through DeleteConfirmListener. Each item whose
     * selected flag is set is deleted by its id; with an empty list nothing happens, not even the
     * toast.
     */
    final void deleteSelected() {
        if (adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                BarcodeItem item =
                        (BarcodeItem) listView.getAdapter().getItem(i);
                if (item.selected) {
                    database.execute("Delete from multibarcode where id = '" + item.id + "'");
                }
            }
            // If the box was ticked, unticking it fires SelectAllListener and clears every flag;
            // loadItems then rebuilds every item unselected anyway.
            selectAllBox.setChecked(false);
            loadItems();
            adapter.notifyDataSetChanged();
            Toast.makeText(this,
                    "Selected Barcode Data Deleted Successfully...", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Rebuilds barcodeItems from all rows, each item starting unselected, so a reload drops any
     * selection. On an empty table moveToFirst fails, isAfterLast is true at once and the list
     * stays empty.
     */
    public void loadItems() {
        Cursor mcur = database.query("Select * from multibarcode");
        mcur.moveToFirst();
        pendingItems.clear();
        barcodeItems.clear();
        while (!mcur.isAfterLast()) {
            barcodeItems.add(new BarcodeItem(mcur.getString(mcur.getColumnIndex("id")), mcur.getString(mcur.getColumnIndex("barcodeid")), mcur.getString(mcur.getColumnIndex("lSent")), false));
            mcur.moveToNext();

        }
        mcur.close();
    }

    public void showConfirmDialog(Activity act, String msg, String dlgTitle, String actype) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(dlgTitle)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("No", new CancelClickListener(this))
                .setIcon(R.drawable.question);
        builder.setPositiveButton("Yes", new DeleteConfirmListener(this, actype));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showHeader(String heading, boolean upbtn, boolean ratebtn, boolean linebrk) {
        // A ViewStub can be inflated only once and then leaves the view tree, so this must run a
        // single time per activity; only heading and ratebtn are read.
        View includedLayout = ((ViewStub) findViewById(R.id.vsHeader)).inflate();
        TextView tvHeading = (TextView) includedLayout.findViewById(R.id.txtHeading);
        tvHeading.setText(heading);
        Button letsrate = (Button) includedLayout.findViewById(R.id.btnrating);
        if (!ratebtn) {
            letsrate.setVisibility(View.INVISIBLE);
        }
    }

    public void setupList() {
        loadItems();
        adapter = new BarcodeAdapter(this, barcodeItems);
        listView = (ListView) findViewById(R.id.listItemSummary);
        listView.setAdapter(adapter);
    }

    /**
     * Setting lSent back to 'FALSE' makes the selected rows match the unsent-row query
     * DashboardLayout uses for syncing, so they can be sent again.
     */
    public void clearstatus(View v) {
        if (adapter.getCount() > 0) {

            for (int i = 0; i < adapter.getCount(); i++) {
                BarcodeItem item =
                        (BarcodeItem) listView.getAdapter().getItem(i);
                if (item.selected) {
                    database.execute("Update multibarcode set lSent = 'FALSE' where id = '" + item.id + "'");
                }
            }
            selectAllBox.setChecked(false);
            loadItems();
            adapter.notifyDataSetChanged();
            Toast.makeText(this,
                    "Send Status Cleared Successfully For Selected Barcode.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void deletebarcode(View v) {
        showConfirmDialog(BarcodeList.this, "Do you really want to Delete Barcode Data ?", "Delete Barcode", "DELDATA");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_list);
        showHeader("Plus - Barcode Scanner", false, true, false);
        // The helper must exist before setupList queries it below.
        this.database = new DatabaseHelper(this);
        selectAllBox = (CheckBox) findViewById(R.id.chkselectall);
        selectAllBox.setOnCheckedChangeListener(new SelectAllListener(this));
        // Publishes this instance through a static field of DashboardLayout.
        DashboardLayout.activity = this;
        setupList();
    }

    public void onDestroy() {
        super.onDestroy();
    }

}
