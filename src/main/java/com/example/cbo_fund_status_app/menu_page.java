/*
 * Serves as the main menu after sign-in: four buttons open the SHG entry, VO entry, report options
 * and upload screens. In onCreate the upload button label shows how many rows loan_entry_table
 * holds. Back asks the user to confirm logout before returning to the login screen.
 */
package com.example.cbo_fund_status_app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class menu_page extends AppCompatActivity {
    SQLiteDatabase db;
    Button btn_shg_entry,btn_vo_entry,btn_show_report,btn_upsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_page);
        getSupportActionBar().setTitle("Menu Page");

        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();

        btn_shg_entry = findViewById(R.id.btn_menu_page_shg_loan_entry);
        btn_vo_entry = findViewById(R.id.btn_menu_page_vo_loan_entry);
        btn_show_report = findViewById(R.id.btn_menu_page_show_entry_report);
        btn_upsync = findViewById(R.id.btn_menu_page_upsync_data);

        // Every row in loan_entry_table is counted, whatever its Cbo_Type, and the count is read
        // only when the activity is created.
        String qry = "select * from loan_entry_table";
        Cursor rs = db.rawQuery(qry,null);
        String cnt = rs.getCount()+"";
        rs.close();
        // The count goes in brackets at the front of the Hindi label on the upload button.
        btn_upsync.setText("("+cnt+") डाटा को सर्वर पर भेजें");


        btn_shg_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(menu_page.this, loan_entry_page.class);
                startActivity(intent);
            }
        });

        btn_vo_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(menu_page.this, vo_loan_entry_page.class);
                startActivity(intent);
            }
        });

        btn_show_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(menu_page.this, show_data_options.class);
                startActivity(intent);
            }
        });

        btn_upsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(menu_page.this,data_upsync_page.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back does not close the menu directly; it only shows a Yes/No logout prompt.
        AlertDialog.Builder bldr = Utility.msgdlg(this,"JEEViKA","Are you sure, want to logout ?");
        bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Yes opens a fresh login screen and finishes the menu.
                Intent intent = new Intent(menu_page.this,login_page.class);
                startActivity(intent);
                finish();
            }
        });
        // No has an empty handler, so the dialog simply closes and the user stays on the menu.
        bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        bldr.show();
    }
}
