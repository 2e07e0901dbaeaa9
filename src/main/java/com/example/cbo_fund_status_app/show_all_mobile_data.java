/*
 * Lists the loan entries stored on the device, each joined with its CBO record, and opens the
 * matching entry screen when a row is tapped. onCreate reads the joined rows from the local
 * database and packs them into one string, with '__' between columns and ':::' after each row.
 * disp_all splits that string back into rows for both the list adapter and the field al. The click
 * handler splits the chosen row again and opens vo_loan_entry_page for a VO row or loan_entry_page
 * for any other type.
 */
package com.example.cbo_fund_status_app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class show_all_mobile_data extends AppCompatActivity {
    Button btn_back;
    ListView lstview;
    SQLiteDatabase db;
    /**
     * Holds the same rows as the adapter, in the same order, so a click position indexes the row
     * that was tapped.
     */
    ArrayList<String> al=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_mobile_data);
        getSupportActionBar().setTitle("Show All Mobile Data");

        dbclass dbc=new dbclass(this);
        db=dbc.getWritableDatabase();

        btn_back=findViewById(R.id.btn_show_all_mobile_data_back);
        lstview=findViewById(R.id.lst_show_all_mobile_data_listview);

        // Each loan entry is matched to its CBO by Cbo_Id. The column order fixes the field
        // indexes used later: 0 panchayat, 1 village, 2 id, 3 name, 4 formation date, 5 year, 6
        // month, 7 type.
        String qry="select Panchayat_Name,Village_Name,t1.Cbo_Id,Cbo_Name,Formation_Date,Year,Month,t2.Cbo_Type from MP_CC_CBO t1,loan_entry_table t2 where t1.Cbo_Id=t2.Cbo_Id";
        Cursor rs = db.rawQuery(qry, null);
        String res="";
        if(rs.getCount()>0){
            // rows are separated by ":::" and columns by "__"
            while (rs.moveToNext()) {
                // A NULL column is appended as the text "null", because string concatenation turns
                // a null reference into that word.
                res+=rs.getString(0)+"__"+rs.getString(1)+"__"+rs.getString(2)+"__"+rs.getString(3)+"__"+rs.getString(4)+"__"+rs.getString(5)+"__"+rs.getString(6)+"__"+rs.getString(7)+":::";
            }

            disp_all(res);
        }else{
            // With no joined rows the list stays empty and a message dialog is shown instead.
            Utility.msgdlg(this,"","आपके मोबाइल का सभी डाटा सर्वर पर चला गया है।").show();
        }
        rs.close();


    }


    public void disp_all(final String res){
        // split drops trailing empty strings, so the final ':::' adds no blank row:
        // "a__b:::c__d:::" gives two rows. A string made only of separators gives zero rows and
        // takes the else branch.
        String[]arr=res.split(":::");
        if(arr.length>=1){
            // Cleared first so a repeated call does not append to the rows of an earlier one.
            al.clear();
            for (String str:arr){
                al.add(str);
            }
            LstViewAdapter adapter=new LstViewAdapter(show_all_mobile_data.this,R.layout.template_data_upsync_page,R.id.txt_template_data_upsync_shg,arr);
            lstview.setAdapter(adapter);
            lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    String []arr_data=al.get(position).split("__");
                    String pan=arr_data[0];
                    String vill=arr_data[1];
                    String cbo_id=arr_data[2];
                    String year=arr_data[5];
                    String month=arr_data[6];
                    // Only the type column picks the target screen. The VO screen gets the id as
                    // vo_id, and the other screen gets it as shg_id plus the panchayat and village
                    // names.
                    if(arr_data[7].equalsIgnoreCase("vo")){
                        Intent intent=new Intent(show_all_mobile_data.this,vo_loan_entry_page.class);
                        intent.putExtra("vo_id",cbo_id);
                        intent.putExtra("year",year);
                        intent.putExtra("month",month);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(show_all_mobile_data.this,loan_entry_page.class);
                        intent.putExtra("shg_id",cbo_id);
                        intent.putExtra("year",year);
                        intent.putExtra("month",month);
                        intent.putExtra("pan",pan);
                        intent.putExtra("vill",vill);

                        startActivity(intent);
                    }

                }
            });




        }else{
            lstview.setAdapter(null);
        }

    }


    class LstViewAdapter extends ArrayAdapter<String> {
        Context context;
        int layout_id;

        String []item_list;


        public LstViewAdapter(Context context, int resource, int textViewResourceId, String[]item_list) {
            super(context, resource, textViewResourceId, item_list);

            this.context=context;
            this.layout_id=resource;
            this.item_list=item_list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView=convertView;

            // A fresh holder is built on every call but kept only when a row is inflated; a
            // recycled row reuses the holder stored in its tag.
            ViewHolder viewHolder=new ViewHolder();
            if(rowView==null){
                LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView=inflater.inflate(layout_id,parent,false);

                viewHolder.txt_panch=rowView.findViewById(R.id.txt_template_data_upsync_pan);
                viewHolder.txt_vill=rowView.findViewById(R.id.txt_template_data_upsync_vill);
                viewHolder.txt_shg=rowView.findViewById(R.id.txt_template_data_upsync_shg);
                viewHolder.txt_formation_date=rowView.findViewById(R.id.txt_template_data_upsync_formation_date);
                viewHolder.txt_year=rowView.findViewById(R.id.txt_template_data_upsync_year);
                viewHolder.txt_month=rowView.findViewById(R.id.txt_template_data_upsync_month);

                rowView.setTag(viewHolder);
            }
            // Six of the eight fields are shown; the id (index 2) and type (index 7) are not.
            // Index 3, the CBO name, goes into the field named for SHG.
            String[]items=item_list[position].split("__");
            ((ViewHolder)rowView.getTag()).txt_panch.setText(items[0]);
            ((ViewHolder)rowView.getTag()).txt_vill.setText(items[1]);
            ((ViewHolder)rowView.getTag()).txt_shg.setText(items[3]);
            ((ViewHolder)rowView.getTag()).txt_formation_date.setText(items[4]);
            ((ViewHolder)rowView.getTag()).txt_year.setText(items[5]);
            ((ViewHolder)rowView.getTag()).txt_month.setText(items[6]);

            return  rowView;
        }
        class ViewHolder{
            public TextView txt_panch,txt_vill,txt_shg,txt_formation_date,txt_year,txt_month;
        }


    }


}
