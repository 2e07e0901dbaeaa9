/*
 * Lets the user pick a year, a month and a VO, shows any amounts already stored for that
 * combination in loan_entry_table, and saves the four demand and repayment amounts. onCreate
 * builds the year list and reads optional intent extras that preselect year, month and VO.
 * Choosing a year rebuilds the month list. Choosing a month or a VO calls avl_data, which clears
 * the fields and reloads them from the database. Save runs validate, then inserts a row, or
 * updates the row keyed by VO id, year and month.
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

public class vo_loan_entry_page extends AppCompatActivity
{

    Spinner cmb_year, cmb_month, cmb_vo;
    EditText txt_icf_demand,txt_icf_repayment,txt_gen_demand,txt_gen_repayment;
    SQLiteDatabase db;

    /**
     * Each list keeps a "--SELECT--" placeholder at index 0, so a spinner position of 0 means
     * nothing is chosen.
     */
    ArrayList<String> al_year=new ArrayList<String>();
    ArrayList<String> al_month=new ArrayList<String>();
    /**
     * al_vo_id and al_vo are parallel lists, so a VO spinner position indexes both the displayed
     * name and its Cbo_Id.
     */
    ArrayList<String> al_vo_id=new ArrayList<String>();
    ArrayList<String> al_vo=new ArrayList<String>();

    /**
     * These labels are stored verbatim in the Month column, so saved rows and lookups depend on
     * this exact spelling, such as "Sept".
     */
    String months[]={"Jan","Feb","Mar","Apr","May","June","July","Aug","Sept","Oct","Nov","Dec"};
    Button btn_save,btn_back;
    /**
     * Stays 0, the placeholder, when no VO rows are loaded; otherwise it is whatever indexOf
     * returned for the last row, which is -1 when the passed vo_id is absent.
     */
    int vo_pos;
    TextView lbl_formation_date;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vo_loan_entry_page);
        getSupportActionBar().setTitle("VO Loan Entry Page");
        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();
        cmb_year = findViewById(R.id.cmb_vo_loan_entry_page_year);
        cmb_month = findViewById(R.id.cmb_vo_loan_entry_page_month);
        cmb_vo=findViewById(R.id.cmb_vo_loan_entry_page_vo_nm);
        lbl_formation_date = findViewById(R.id.lbl_vo_loan_entry_page_formation_date);

        txt_icf_demand = findViewById(R.id.txt_vo_loan_entry_page_icf_demand);
        txt_icf_repayment = findViewById(R.id.txt_vo_loan_entry_page_icf_repayment);
        txt_gen_demand = findViewById(R.id.txt_vo_loan_entry_page_gen_demand);
        txt_gen_repayment = findViewById(R.id.txt_vo_loan_entry_page_gen_repayment);

        btn_save = findViewById(R.id.btn_vo_loan_entry_page_save);
        btn_back = findViewById(R.id.btn_vo_loan_entry_page_back);
        al_year.add("--SELECT--");
         al_vo_id.add("--SELECT--");
         al_vo.add("--SELECT--");
        // The year list holds the placeholder plus one entry per year from 2019 through the
        // current year inclusive.
        for (int i = 2019; i <= Utility.get_current_year(); i++)
        {
            al_year.add("" + i);
        }
        cmb_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The list is cleared and the adapter rebuilt on every year change, so a month
                // chosen under an earlier year does not carry over.
                al_month.clear();
                al_month.add("--SELECT--");
                if (cmb_year.getSelectedItemPosition() > 0)
                {
                    // the current year only offers months up to the current one
                    if (cmb_year.getSelectedItem().toString().equalsIgnoreCase("" + Utility.get_current_year()))
                    {
                        // The current month is treated as a zero-based index, as the +1 when
                        // saving shows. For example, a value of 2 adds Jan, Feb and Mar.
                        for (int k = 0; k <= Utility.get_current_month(); k++)
                        {
                            al_month.add(months[k]);
                        }
                    }
                    else
                        {
                            for (int k = 0; k < months.length; k++)
                            {
                                al_month.add(months[k]);
                            }
                        }
                }
                ArrayAdapter<String> da_month = new ArrayAdapter(vo_loan_entry_page.this, android.R.layout.simple_spinner_item, al_month);
                da_month.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_month.setAdapter(da_month);
                // month comes from the intent extra, or is "" when none was passed. It is
                // re-matched against the rebuilt list each time a year is selected.
                month_pos = da_month.getPosition(month);
                cmb_month.setSelection(month_pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        cmb_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
               // Any month change reloads the stored amounts for the current year, month and VO.
               avl_data();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        // Extras are read before the adapters are built, so their values can be turned into
        // spinner positions. When no extras exist, getExtras returns null, the call throws, and
        // month, year and vo keep their "" defaults.
        try
        {
            Bundle bundle = getIntent().getExtras();
            month = bundle.getString("month");
            year = bundle.getString("year");
            vo = bundle.getString("vo_id");
        } catch (Exception e)
        {

        }
        ArrayAdapter<String> da_year = new ArrayAdapter(this, android.R.layout.simple_spinner_item, al_year);
        da_year.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_year.setAdapter(da_year);
        // ArrayAdapter.getPosition returns -1 when year is not one of the listed years.
        year_pos = da_year.getPosition(year);
        cmb_year.setSelection(year_pos);
        // The VO list is loaded only after vo has been set from the extras, so the passed VO can
        // be preselected.
        add_item_in_vo();
        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }

        });
        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (validate())
                {
                    // Builds day/month/year without zero padding, adding 1 to the zero-based
                    // month. For example, day 5 of month index 0 gives "5/1/" followed by the
                    // year.
                    String cur_date = Utility.get_current_days() + "/" + (Utility.get_current_month() + 1) + "/" + Utility.get_current_year();
                    // validate has already ensured this position is above 0, so it selects a real
                    // Cbo_Id rather than the placeholder.
                    int pos=cmb_vo.getSelectedItemPosition();
                    String cbo_id=al_vo_id.get(pos);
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
                    cv.put("Device_ID", Utility.getDeviceUniqueID(vo_loan_entry_page.this));
                   cv.put("Cbo_Type", "VO");
                    // a failed insert means the record exists, so it is updated instead
                    if (db.insert("loan_entry_table", null, cv) > 0) {
                        AlertDialog.Builder bldr = Utility.msgdlg(vo_loan_entry_page.this, "JEEViKA", "Successfully Saved");
                        bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Restarting the activity with no extras brings it back with
                                // nothing preselected and empty fields.
                                Intent intent = new Intent(vo_loan_entry_page.this, vo_loan_entry_page.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        bldr.show();

                    } else if (db.update("loan_entry_table", cv, "Cbo_Id=? and Year=? and  Month=?", new String[]{cbo_id, cmb_year.getSelectedItem().toString(), cmb_month.getSelectedItem().toString()}) > 0) {
                        Utility.msgdlg(vo_loan_entry_page.this, "Jeevika", "Successfully updated").show();
                    }
                }
            }
        });

    }
    /**
     * Fills the four amount fields from the stored row for the selected year, month and VO. It is
     * called from both the month and the VO listeners.
     */
    void avl_data()
    {
        // The fields are cleared first, so a combination with no saved row shows blanks instead of
        // the previous VO's or month's values.
        txt_icf_demand.setText("");
        txt_icf_repayment.setText("");
        txt_gen_demand.setText("");
        txt_gen_repayment.setText("");

        // The query runs only when all three spinners are past the placeholder. Otherwise the
        // fields just stay cleared.
        if (cmb_year.getSelectedItemPosition()>0 && cmb_month.getSelectedItemPosition()>0 && cmb_vo.getSelectedItemPosition()>0)
        {
            int pos=cmb_vo.getSelectedItemPosition();
            String cbo_id=al_vo_id.get(pos);
            String qry="select * from loan_entry_table where Cbo_Id=? and Year=? and  Month=?";
            Cursor rs=db.rawQuery(qry,new String[]{cbo_id, cmb_year.getSelectedItem().toString(), cmb_month.getSelectedItem().toString()});
            // Only the first matching row is read.
            if (rs.moveToNext())
            {
                txt_icf_demand.setText(rs.getString(rs.getColumnIndex("Icf_Demand_Amt")));
                txt_icf_repayment.setText(rs.getString(rs.getColumnIndex("Icf_Repayment_Amt")));
                txt_gen_demand.setText(rs.getString(rs.getColumnIndex("Gen_Demand_Amt")));
                txt_gen_repayment.setText(rs.getString(rs.getColumnIndex("Gen_Repayment_Amt")));
            }
            rs.close();
        }

    }
    /**
     * These hold the spinner positions derived from the intent extras.
     */
    int month_pos, year_pos;

    /**
     * These hold the month label, year text and VO id passed in through the intent.
     */
    String month = "", year = "", vo = "";

    /**
     * Checks the selections and then the four amount fields in a fixed order. It reports only the
     * first problem found, in a dialog, and returns false so nothing is saved.
     */
    boolean validate()
    {
        String msg = "";
        boolean flag = true;
        if (cmb_year.getSelectedItemPosition() == 0)
        {
            flag = false;
            msg = "Year is not Selected";
        }
       else  if (cmb_month.getSelectedItemPosition() == 0)
        {
            flag = false;
            msg = "Month is not Selected";
        }
        else if (cmb_vo.getSelectedItemPosition()==0)
        {
            flag = false;
            msg = "VO is not Selected";
        }
        else if (txt_gen_demand.getText().toString().trim().length()==0)
        {
            flag = false;
            msg = "General Demand Field is Empty.";
        }
        else if (txt_gen_repayment.getText().toString().trim().length()==0)
        {
            flag = false;
            msg = "General Repayment Field is Empty.";
        }
        else if (txt_icf_demand.getText().toString().trim().length()==0)
        {
            flag = false;
            msg = "ICF Demand Field is Empty.";
        }
        else if (txt_icf_repayment.getText().toString().trim().length()==0)
        {
            flag = false;
            msg = "ICF Repayment Field is Empty.";
        }

        if (!flag)
        {
            Utility.msgdlg(vo_loan_entry_page.this, "Jeevika", msg).show();
        }
        return  flag;
    }

    /**
     * Loads distinct VO ids and names from MP_CC_CBO, sorted by name, and appends them after the
     * placeholder. It then preselects the passed VO and attaches the VO listener.
     */
    void add_item_in_vo()
    {
        Cursor rs = db.rawQuery("select distinct Cbo_Id,Cbo_Name from MP_CC_CBO where  Cbo_Type='VO' order by Cbo_Name ", null);
        while (rs.moveToNext())
        {

            al_vo_id.add(rs.getString(0));
            al_vo.add(rs.getString(1));

            // This is recomputed on every row, but the result does not change once the list holds
            // vo, so the final value is its index or -1.
            vo_pos = al_vo_id.indexOf(vo);
        }
        rs.close();
        ArrayAdapter<String> da = new ArrayAdapter(vo_loan_entry_page.this, android.R.layout.simple_spinner_item, al_vo);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_vo.setAdapter(da);
        // The selection is set before the listener below is attached.
        cmb_vo.setSelection(vo_pos);
        cmb_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                             {
                                                 @Override
                                                 public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                                                 {
                                                     int pos=cmb_vo.getSelectedItemPosition();
                                                     // Selecting the placeholder leaves the formation
                                                     // date label and the amount fields as they were.
                                                     if (pos>0)
                                                     {
                                                         String cbo_id=al_vo_id.get(pos);
                                                         // Shows the selected VO's formation date. When no
                                                         // row is found, the label keeps its previous text.
                                                         Cursor rs=db.rawQuery("select distinct Formation_Date from MP_CC_CBO where Cbo_Id=?",new String[]{cbo_id});
                                                         if (rs.moveToNext())
                                                         {
                                                             lbl_formation_date.setText(rs.getString(0));
                                                         }
                                                         rs.close();
                                                         // Reloads the amounts, because the VO is part of the
                                                         // lookup key.
                                                         avl_data();
                                                     }
                                                 }

                                                 @Override
                                                 public void onNothingSelected(AdapterView<?> parent)
                                                 {

                                                 }
                                             }

        );
    }
    @Override
    public void onBackPressed()
    {
        // Closes the page the same way the Back button does.
        finish();
    }

}
