/*
 * Fetches from the server the loan entries made by the logged-in employee and lists each one with
 * its block, panchayat, village, CBO and period. onCreate builds the query from user_info.emp_id
 * and hands it to an AsyncTask. The task shows a progress dialog, runs the query off the UI thread
 * and passes the result to disp_all. The result is read as rows separated by ':::' and columns
 * separated by '__', and the adapter maps each row's fields to the template's text views by
 * position.
 */
package com.example.cbo_fund_status_app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class show_report_block extends AppCompatActivity {
    Button btn_back,btn_refresh;
    ListView lstview;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_report_block);
        getSupportActionBar().setTitle("Show Reports of All Panchayat");

        dbclass dbc=new dbclass(this);
        db=dbc.getWritableDatabase();

        btn_back=findViewById(R.id.btn_show_report_block_back);
        btn_refresh=findViewById(R.id.btn_show_report_block_refresh);
        lstview=findViewById(R.id.lst_show_report_block_listview);

        // Joins each entry to the employee list through the device id and to the CBO list through
        // the employee id. It keeps rows whose CBO id matches and whose Entry_BY equals the
        // employee id in user_info, which must be set before this screen opens. Column order fixes
        // adapter indexes 0 to 7; the ninth column, Cbo_Id, is not displayed.
        String qry_shg="select t3.Block_Name,Panchayat_Name,Village_Name,CBO_Name,CBO_Type,Formation_Date,Year,Month,t1.Cbo_Id from loan_entry_table t1 join M_CC_LIST t2 on t2.device_id=t1.Device_ID  join MP_CC_CBO t3 on t3.Emp_Id=t2.Emp_ID where t1.Cbo_Id=t3.CBO_Id  and t1.Entry_BY='"+user_info.emp_id+"'";

        myclass_show_all_data task=new myclass_show_all_data();
        task.execute(qry_shg);

        // This button goes to menu_page, while the hardware back key in onBackPressed goes to
        // show_data_options.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent=new Intent(show_report_block.this,menu_page.class);
                startActivity(intent);
            }
        });

    }

    class myclass_show_all_data extends AsyncTask<String,String,String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the returned string goes unchanged to onPostExecute on the
            // UI thread.
            String res = Connectivity.get_records_sql(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {

            pd = ProgressDialog.show(show_report_block.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            String []rows=s.split(":::");
            if(rows.length>=1) {
                // A first row with only one field counts as no data: an empty result "" splits
                // into [""], whose single field takes the else branch and shows the message
                // dialog.
                if (rows[0].split("__").length > 1) {
                    disp_all(s);
                } else {
                    Utility.msgdlg(show_report_block.this,"Jeevika","कोई डाटा नहीं मिला ।").show();
                }
            }else{
                Utility.msgdlg(show_report_block.this,"Jeevika","कोई डाटा नहीं मिला ।").show();
            }
            // Dismissed on every path through the checks, after the list or dialog is set up.
            pd.dismiss();
        }
    }

    public void disp_all(final String res){
        // Trailing empty strings are dropped, so a final ':::' adds no blank row.
        String[]arr=res.split(":::");

        if(arr.length>=1){

            LstViewAdapter adapter=new LstViewAdapter(show_report_block.this,R.layout.template_show_report_block,R.id.txt_template_show_report_block_shg,arr);
            lstview.setAdapter(adapter);



        }else{
            lstview.setAdapter(null);

        }

    }
    class LstViewAdapter extends ArrayAdapter<String> {
        Context context;
        int layout_id;
        String[]item_list;


        public LstViewAdapter(Context context, int resource, int textViewResourceId, String[]item_list) {
            super(context, resource, textViewResourceId, item_list);

            this.context=context;
            this.layout_id=resource;
            this.item_list=item_list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView=convertView;

            // A new holder is made on each call but stored only on a newly inflated row; recycled
            // rows use the holder in their tag.
            ViewHolder viewHolder=new ViewHolder();
            if(rowView==null){
                LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView=inflater.inflate(layout_id,parent,false);

                viewHolder.txt_block=rowView.findViewById(R.id.txt_template_show_report_block_block);
                viewHolder.txt_panch=rowView.findViewById(R.id.txt_template_show_report_block_pan);
                viewHolder.txt_vill=rowView.findViewById(R.id.txt_template_show_report_block_vill);
                viewHolder.txt_shg=rowView.findViewById(R.id.txt_template_show_report_block_shg);
                viewHolder.txt_cbo_type=rowView.findViewById(R.id.txt_template_show_report_block_cbo_type);
                viewHolder.txt_formation_date=rowView.findViewById(R.id.txt_template_show_report_block_formation_date);
                viewHolder.txt_year=rowView.findViewById(R.id.txt_template_show_report_block_year);
                viewHolder.txt_month=rowView.findViewById(R.id.txt_template_show_report_block_month);
                rowView.setTag(viewHolder);
            }
            String[]items=item_list[position].split("__");
            ((ViewHolder)rowView.getTag()).txt_block.setText(items[0]);
            ((ViewHolder)rowView.getTag()).txt_panch.setText(items[1]);
            ((ViewHolder)rowView.getTag()).txt_vill.setText(items[2]);
            ((ViewHolder)rowView.getTag()).txt_shg.setText(items[3]);
            ((ViewHolder)rowView.getTag()).txt_cbo_type.setText(items[4]);
            ((ViewHolder)rowView.getTag()).txt_formation_date.setText(items[5]);
            ((ViewHolder)rowView.getTag()).txt_year.setText(items[6]);
            ((ViewHolder)rowView.getTag()).txt_month.setText(items[7]);

            return  rowView;
        }
        class ViewHolder{
            public TextView txt_block,txt_panch,txt_vill,txt_shg,txt_cbo_type,txt_formation_date,txt_year,txt_month;
        }


    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this,show_data_options.class);
        startActivity(intent);
        finish();
    }
}
