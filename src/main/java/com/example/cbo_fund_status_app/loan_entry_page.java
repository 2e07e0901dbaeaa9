/*
 * Records one month's ICF and general demand and repayment amounts for a self-help group, stored
 * as a row in loan_entry_table. The user picks a year, a month and a group; the group is reached
 * by chaining panchayat, then village, then group spinners filled from MP_CC_CBO rows of type SHG.
 * Intent extras can preselect these choices. Whenever year, month and group are all chosen,
 * avl_data fills the four amount boxes from any saved row for that group and month. Save tries an
 * insert first and falls back to an update of the same group, year and month.
 */
package com.example.cbo_fund_status_app;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class loan_entry_page extends AppCompatActivity {
    /**
     * Writable handle opened once in onCreate and used by every query, the insert and the update
     * in this activity.
     */
    SQLiteDatabase db;
    Spinner cmb_month,cmb_year,cmb_shg,cmb_pan,cmb_vill;
    TextView lbl_formation_date;
    EditText txt_icf_demand,txt_icf_repayment,txt_gen_demand,txt_gen_repayment;
    Button btn_save, btn_back;
    /**
     * Every list below gets a --SELECT-- entry at index 0, so spinner position 0 means nothing is
     * chosen; validate and avl_data both rely on this.
     */
    ArrayList<String> al_year = new ArrayList<>();
    ArrayList<String> al_month = new ArrayList<>();
    ArrayList<String> al_pan = new ArrayList<>();
    /**
     * al_vill_id and al_vill are filled together row by row, so a village spinner position indexes
     * straight into al_vill_id; al_shg_id and al_shg pair the same way.
     */
    ArrayList<String> al_vill_id = new ArrayList<>();
    ArrayList<String> al_vill= new ArrayList<>();
    ArrayList<String> al_shg_id = new ArrayList<>();
    ArrayList<String> al_shg = new ArrayList<>();
    String months[]={"Jan","Feb","Mar","Apr","May","June","July","Aug","Sept","Oct","Nov","Dec"};
    int month_pos = 0,year_pos =0,shg_pos = 0,vill_pos = 0,pan_pos=0;
    /**
     * Preselection values read from the launching intent: year and month as display text, pan and
     * vill matched against names, and shg as a Cbo_Id matched against al_shg_id.
     */
    String month="",year ="",shg="",vill = "",pan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_entry_page);
        getSupportActionBar().setTitle("SHG Loan Entry Page");

        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();

        cmb_year = findViewById(R.id.cmb_loan_entry_page_year);
        cmb_month = findViewById(R.id.cmb_loan_entry_page_month);
        cmb_pan = findViewById(R.id.cmb_loan_entry_page_panchayat);
        cmb_vill = findViewById(R.id.cmb_loan_entry_page_village);
        cmb_shg = findViewById(R.id.cmb_loan_entry_page_shg);
        lbl_formation_date = findViewById(R.id.lbl_loan_entry_page_formation_date);
        txt_icf_demand = findViewById(R.id.txt_loan_entry_page_icf_demand);
        txt_icf_repayment = findViewById(R.id.txt_loan_entry_page_icf_repayment);
        txt_gen_demand = findViewById(R.id.txt_loan_entry_page_gen_demand);
        txt_gen_repayment = findViewById(R.id.txt_loan_entry_page_gen_repayment);
        btn_save = findViewById(R.id.btn_loan_entry_page_save);
        btn_back = findViewById(R.id.btn_loan_entry_page_back);

        al_year .add("--SELECT--");al_month .add("--SELECT--");
        al_pan.add("--SELECT--"); al_vill_id .add("--SELECT--");
        al_vill.add("--SELECT--");al_shg_id .add("--SELECT--");
        al_shg.add("--SELECT--");
        int i;
        // Years run from 2019 up to and including the year Utility reports, after the placeholder.
        for(i=2019;i<=Utility.get_current_year();i++){
            al_year.add(i+"");
        }
        // The bound is inclusive, so if get_current_month returns 3 the list holds Jan, Feb, Mar
        // and Apr after the placeholder; the same list is offered whatever year is picked.
        for(i=0;i<=Utility.get_current_month();i++)
            al_month.add(months[i]);

        // This listener, which the year spinner shares, is attached before the month adapter is
        // set, so the initial selection below also runs avl_data.
        cmb_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                avl_data();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Year and month share one listener, so changing either one reloads the amount boxes.
        cmb_year.setOnItemSelectedListener(cmb_month.getOnItemSelectedListener());

        // With no extras getExtras returns null, the exception is swallowed, and the five fields
        // keep their empty-string defaults.
        try {
            Bundle bundle = getIntent().getExtras();
            month = bundle.getString("month");
            year = bundle.getString("year");
            shg= bundle.getString("shg_id");
            pan = bundle.getString("pan");
            vill = bundle.getString("vill");
        }catch (Exception e){}


        ArrayAdapter<String> da_year = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,al_year);
        da_year.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_year.setAdapter(da_year);
        // getPosition finds the extra's text in the list; the matching entry becomes the initial
        // selection.
        year_pos = da_year.getPosition(year);
        cmb_year.setSelection(year_pos);

        ArrayAdapter<String> da_month = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,al_month);
        da_month.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_month.setAdapter(da_month);
        month_pos = da_month.getPosition(month);
        cmb_month .setSelection(month_pos);

        // Panchayat names are taken only from SHG-type rows, distinct and sorted, matching the
        // filter used for villages and groups.
        Cursor rs = db.rawQuery("select distinct Panchayat_Name from MP_CC_CBO where Cbo_Type='SHG' order by Panchayat_Name",null);
        while(rs.moveToNext())
        {al_pan.add(rs.getString(0));
        }
        rs.close();
        ArrayAdapter<String> da_pan = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,al_pan);
        da_pan.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_pan.setAdapter(da_pan);
        pan_pos = da_pan.getPosition(pan);
        cmb_pan.setSelection(pan_pos);
        cmb_pan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int pos = cmb_pan.getSelectedItemPosition();
                // Choosing a real panchayat rebuilds the village list; returning to the
                // placeholder removes the village adapter entirely.
                if(pos>0) {
                    String pan_nm = cmb_pan.getSelectedItem().toString();
                    add_item_in_vill(pan_nm);
                }
                else{
                    cmb_vill.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(validate()) {

                    // Builds day/month/year with the month shifted by one, e.g. day 5 and
                    // get_current_month 2 give "5/3/" followed by the year.
                    String cur_date = Utility.get_current_days() + "/" + (Utility.get_current_month() + 1) + "/" + Utility.get_current_year();



                    // The group spinner position indexes the parallel id list, so the stored
                    // Cbo_Id matches the visible name.
                    int pos = cmb_shg.getSelectedItemPosition();
                    final String cbo_id = al_shg_id.get(pos);

                    ContentValues cv = new ContentValues();
                    cv.put("Cbo_Id", cbo_id);
                    cv.put("Year", cmb_year.getSelectedItem().toString());
                    cv.put("Month", cmb_month.getSelectedItem().toString());
                    cv.put("Icf_Demand_Amt", txt_icf_demand.getText().toString());
                    cv.put("Icf_Repayment_Amt", txt_icf_repayment.getText().toString());
                    cv.put("Gen_Demand_Amt ", txt_gen_demand.getText().toString());
                    cv.put("Gen_Repayment_Amt", txt_gen_repayment.getText().toString());
                    cv.put("Entry_Date", cur_date);
                    cv.put("Entry_By", user_info.emp_id);
                    cv.put("Device_ID", Utility.getDeviceUniqueID(loan_entry_page.this));
                    cv.put("Cbo_Type", "SHG");

                    // insert returns -1 when the row cannot be added, and in that case the
                    // existing row with the same group, year and month is overwritten instead.
                    if(db.insert("loan_entry_table", null, cv)>0){
                        AlertDialog.Builder bldr = Utility.msgdlg(loan_entry_page.this,"JEEViKA","Successfully Saved");
                        bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Restarting the activity without extras and finishing this one
                                // leaves a blank form for the next entry.
                                Intent intent = new Intent(loan_entry_page.this,loan_entry_page.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        bldr.show();
                    }
                    else{
                        long r = db.update("loan_entry_table",cv,"Cbo_Id=? and Year=? and  Month=?",new String[]{cbo_id,cmb_year.getSelectedItem().toString(),cmb_month.getSelectedItem().toString()});
                        if(r>0){
                           Utility.msgdlg(loan_entry_page.this,"Jeevika","Successfully updated").show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the four amount boxes first, so they stay empty when no saved row matches or when a
     * choice is missing.
     */
    void avl_data(){
        txt_icf_demand.setText("");
        txt_icf_repayment.setText("");
        txt_gen_demand.setText("");
        txt_gen_repayment.setText("");

        // All three spinners must be past the placeholder, since al_shg_id index 0 holds no real
        // Cbo_Id.
        if(cmb_year.getSelectedItemPosition()> 0 && cmb_month.getSelectedItemPosition() > 0 && cmb_shg.getSelectedItemPosition() > 0)
        {
            int pos = cmb_shg.getSelectedItemPosition();
            String cbo_id = al_shg_id.get(pos);

            String qry = "select * from loan_entry_table where Cbo_Id=? and Year=? and  Month=?";
            Cursor rs = db.rawQuery(qry,new String[]{cbo_id,cmb_year.getSelectedItem().toString(),cmb_month.getSelectedItem().toString()});
            // Only the first matching row is read into the boxes.
            if(rs.moveToNext()){
                txt_icf_demand.setText(rs.getString(rs.getColumnIndex("Icf_Demand_Amt")));
                txt_icf_repayment.setText(rs.getString(rs.getColumnIndex("Icf_Repayment_Amt")));
                txt_gen_demand.setText(rs.getString(rs.getColumnIndex("Gen_Demand_Amt")));
                txt_gen_repayment.setText(rs.getString(rs.getColumnIndex("Gen_Repayment_Amt")));
            }
            rs.close();
        }
    }

    boolean validate(){
        String msg ="";
        boolean flag = true;
        if(cmb_year.getSelectedItemPosition()==0){
            flag = false;
            msg = "Year is not Selected";
        }
        else if(cmb_month.getSelectedItemPosition()==0){
            flag = false;
            msg = "Month is not Selected";
        }
        else if(cmb_pan.getSelectedItemPosition()==0){
            flag = false;
            msg = "Panchayat is not Selected";
        }
        else if(cmb_vill.getSelectedItemPosition()==0){
            flag = false;
            msg = "Village is not Selected";
        }
        else if(cmb_shg.getSelectedItemPosition()==0){
            flag = false;
            msg = "Shg is not Selected";
        }
        if(!flag){
            Utility.msgdlg(this,"Jeevika",msg).show();
        }
        return flag;
    }

    /**
     * Rebuilds the village lists for one panchayat, preselects the village named in the extras,
     * and wires the village spinner to load its groups.
     */
    void add_item_in_vill(String pan_nm){
        al_vill_id.clear();
        al_vill.clear();
        Cursor rs = db.rawQuery("select distinct Village_Id,Village_Name from MP_CC_CBO where Panchayat_Name=? and Cbo_Type='SHG' order by Village_Name ",new String[]{pan_nm});
        // The placeholder is added again after clearing, keeping index 0 as "nothing chosen" and
        // the id and name lists aligned.
        al_vill_id.add("--SELECT--"); al_vill.add("--SELECT--");
        while(rs.moveToNext()){
            al_vill_id.add(rs.getString(0));
            al_vill.add(rs.getString(1));
        }
        rs.close();

        ArrayAdapter<String> da = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,al_vill);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_vill.setAdapter(da);
        // vill is matched against village names, not ids.
        vill_pos = da.getPosition(vill);
        cmb_vill.setSelection(vill_pos);

        // Each call replaces the listener; a real village choice passes its Village_Id from the
        // parallel list to add_item_in_shg.
        cmb_vill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                pos = cmb_vill.getSelectedItemPosition();
                if(pos>0) {
                    String vill_id = al_vill_id.get(pos);
                    add_item_in_shg(vill_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rebuilds the group lists for one Village_Id, preselects the group from the extras, and wires
     * the group spinner to show the formation date and saved amounts.
     */
    void add_item_in_shg(String vill_id){
        Cursor rs = db.rawQuery("select distinct Cbo_Id,Cbo_Name from MP_CC_CBO where Village_Id=? and Cbo_Type='SHG' order by Cbo_Name ",new String[]{vill_id});
        al_shg.clear();  al_shg_id.clear();
        al_shg_id.add("--SELECT--");
        al_shg.add("--SELECT--");
        while(rs.moveToNext()){
            al_shg_id.add(rs.getString(0));
            al_shg.add(rs.getString(1));
            // Recomputed on each row, so only the value after the last row counts; when the query
            // returns no rows shg_pos keeps its earlier value.
            shg_pos = al_shg_id.indexOf(shg);
        }
        rs.close();

        ArrayAdapter<String> da = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,al_shg);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_shg.setAdapter(da);
        cmb_shg .setSelection(shg_pos);
        cmb_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int pos = cmb_shg.getSelectedItemPosition();
                if(pos>0) {
                    String cbo_id = al_shg_id.get(pos);
                    // Shows the first Formation_Date found for the chosen group's Cbo_Id.
                    Cursor rs = db.rawQuery("select distinct Formation_Date from MP_CC_CBO where Cbo_Id=?", new String[]{cbo_id});
                    if(rs.moveToNext()){
                        lbl_formation_date .setText(rs.getString(0));
                    }
                    rs.close();
                    // Runs after the group is chosen, so saved amounts appear once year and month
                    // are already set.
                    avl_data();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Back closes only this screen, without any confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
