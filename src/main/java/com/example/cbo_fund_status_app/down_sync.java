/*
 * Replaces the local CBO list with the current user's rows from the server. onCreate only starts
 * the fetch when Utility reports a network and either a Wi-Fi speed value above -80 or a 3G or 4G
 * mobile link; otherwise it goes straight to the menu. The background task returns the server's
 * reply, and down_sync_data parses it on the main thread, refills MP_CC_CBO, and returns to
 * menu_page.
 */
package com.example.cbo_fund_status_app;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class down_sync extends AppCompatActivity
{
	SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_sync);

		getSupportActionBar().setTitle("Down Sync.");
		dbclass dbc=new dbclass(this);
		db=dbc.getWritableDatabase();

		String qry="select * from MP_CC_CBO where Emp_ID='"+sql_text(user_info.emp_id)+"'";
		if(Utility.check_network_Available(this)==true && (Utility.get_wifi_net_speed(this)>-80 ||Utility.get_internet_type_mobile(this).equals("4G") || Utility.get_internet_type_mobile(this).equals("3G")))
		{
			myclass_fetch_all_data task=new myclass_fetch_all_data();
			task.execute(qry);
		}
		else
		{
			Intent intent=new Intent(this, menu_page.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Doubles single quotes so the employee id can sit inside the quoted SQL literal; a null
	 * becomes the text null.
	 */
	private static String sql_text(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	void down_sync_data(String res)
	{
		String[] data=res.split(":::");
		long cnt=0;
		// The local table is cleared before the reply is checked, so an empty or error reply
		// leaves MP_CC_CBO with no rows.
		db.delete("MP_CC_CBO", null, null);
		// Only the first row is checked: a reply whose first row has a single "__" field is
		// treated as no data.
		if(data[0].split("__").length>1)
		{
			for (String row : data)
			{
				// The -1 limit keeps trailing empty fields, so "a__b__" gives three fields and
				// later columns keep their positions.
				String[] arr=row.split("__",-1);
				ContentValues cv=new ContentValues();
				cv.put("sl_no",arr[0]);
				cv.put("Dist_Id",arr[1]);
				cv.put("District_Name",arr[2]);
				cv.put("Block_Id",arr[3]);
				cv.put("Block_Name",arr[4]);
				cv.put("Panchayat_Id",arr[5]);
				cv.put("Panchayat_Name",arr[6]);
				cv.put("Village_Id",arr[7]);
				cv.put("Village_Name",arr[8]);
				cv.put("Emp_Id",arr[9]);
				cv.put("Emp_Name",arr[10]);
				cv.put("Doj",arr[11]);
				cv.put("Cbo_Id",arr[12]);
				cv.put("Cbo_Type",arr[13]);
				cv.put("Cbo_Name",arr[14]);
				cv.put("Formation_Date",arr[15]);
				// Only the first 16 fields are stored, so Tola_Mohalla_Name stays empty. db.insert
				// returns the new row ID, or -1 if the insert fails, for example on a repeated
				// Cbo_Id, and cnt keeps only the latest of these values.
				cnt=db.insert("MP_CC_CBO", null, cv);
			}
		}
		// The toast shows that last returned value, and it is skipped when no row was inserted or
		// the last insert failed.
		if(cnt>0)
		{
			Toast.makeText(this, "Total  Downsync Data Is :"+cnt, Toast.LENGTH_LONG).show();
		}
		Intent intent=new Intent(this, menu_page.class);
		startActivity(intent);
		finish();
	}
	class myclass_fetch_all_data extends AsyncTask <String, String, String> {
		ProgressDialog pd;

		@Override
		protected String doInBackground(String... params) {
			String res = Connectivity.get_records_sql(params[0]);
			return res;
		}
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(down_sync.this, "ProgressDialog", "Wait for a few Seconds");
		}
		@Override
		protected void onPostExecute(String result) {
			// down_sync_data runs before the dialog is dismissed and also finishes the activity
			// and opens the menu.
			down_sync_data(result);
			pd.dismiss();
		}
	}
}
