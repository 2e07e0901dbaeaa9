/*
 * Start screen whose button leads to after_proceed_page, after a server version check when the
 * connection allows. A click reads the location through Utility and then calls open_next_page.
 * With a usable network, myclass_check_version fetches one row from version_table in the
 * background and compares its first field with Utility.ver. A match opens the next page, a
 * mismatch shows the server's message, and a weak or missing connection skips the check and opens
 * the next page directly.
 */
package com.example.cbo_fund_status_app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class home_page extends AppCompatActivity
{
    Button btn_show;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        getSupportActionBar().setTitle("Home Page");
        btn_show=findViewById(R.id.btn_home_page_show_report);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                double lat= Utility.getLat(home_page.this);
                double lon= Utility.getLong(home_page.this);

                // Both branches call open_next_page, so the next step does not depend on the
                // location values.
                if(lat==0.0 && lon==0.0) {
					open_next_page();
                }
                else
                {
                    open_next_page();
                }
             }
        });

    }
    void open_next_page()
    {
        // Same network test as down_sync: a network must be present, and either the Wi-Fi speed
        // value from Utility must be above -80 or the mobile link must be 4G or 3G.
        if (Utility.check_network_Available(home_page.this) == true && (Utility.get_wifi_net_speed(home_page.this) > -80 || Utility.get_internet_type_mobile(home_page.this).equals("4G") || Utility.get_internet_type_mobile(home_page.this).equals("3G"))) {
            String ver_qry = "Select * from version_table";
            myclass_check_version task = new myclass_check_version();
            task.execute(ver_qry);
        } else {
            Intent intent = new Intent(this, after_proceed_page.class);

            startActivity(intent);
        }
    }
    class myclass_check_version extends AsyncTask<String, String, String>
    {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");
            String res=Connectivity.get_one_row_sql(params[0]);
            return res;
        }
        @Override
        protected void onPreExecute()
        {
            pd= ProgressDialog.show(home_page.this, "ProgressDialog", " Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            // A reply such as "A__B" splits into two fields; if Utility.ver equals "A", ignoring
            // case, the app moves on, otherwise "B" is shown as the message.
            String arr[]=res.split("__",-1);
            if(arr.length==2)
            {
                if(arr[0].equalsIgnoreCase(Utility.ver))
                {
                    Intent intent=new Intent(home_page.this,after_proceed_page.class);
                    startActivity(intent);
                }
                else
                {
                    Utility.msgdlg(home_page.this, "Jeevika", arr[1]).show();
                }
            }
            else
            {
                // Any other field count, such as a one-field error reply, is shown to the user in
                // full.
                Utility.msgdlg(home_page.this, "Jeevika", res).show();
            }
        }

    }
}
