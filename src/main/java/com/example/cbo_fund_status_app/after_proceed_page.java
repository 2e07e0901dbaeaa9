/*
 * Home screen that decides, after the login image is tapped, whether this device goes to login, to
 * down_sync or to sign-up. With a usable connection it fetches the device's row from the server's
 * M_CC_LIST table in a background task; otherwise it relies only on the local user_table.
 * check_user_regestered merges the server row, a "__"-separated string, into user_table and routes
 * the user. The task's onPostExecute chooses how to call it, based on what the reply looks like.
 */
package com.example.cbo_fund_status_app;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class after_proceed_page extends AppCompatActivity {

ImageView img_login;
	/**
	 * Writable handle opened in onCreate and shared by check_user_regestered and the task's
	 * onPostExecute.
	 */
	SQLiteDatabase db;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_proceed_page);
		getSupportActionBar().setTitle("Home Page");
		dbclass dbc=new dbclass(after_proceed_page.this);
		db=dbc.getWritableDatabase();
		img_login=findViewById(R.id.img_after_proceed_page_login);
		img_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Contacts the server only when a network is connected and either the Wi-Fi RSSI
				// is above -80 dBm or the mobile type is 3G or 4G. For example, an RSSI of -65
				// passes.
				if(Utility.check_network_Available(after_proceed_page.this)&&(Utility.get_wifi_net_speed(after_proceed_page.this)>-80||Utility.get_internet_type_mobile(after_proceed_page.this).equals("4G")||Utility.get_internet_type_mobile(after_proceed_page.this).equals("3G")))
				{    String device_id=Utility.getDeviceUniqueID(after_proceed_page.this);
					String qry="Select * from M_CC_LIST where device_id='"+device_id+"'";
					myclass_find_user_regestered_or_not task=new myclass_find_user_regestered_or_not();
					task.execute(qry);
				}
				else
				{
					// Passing an empty string makes check_user_regestered work from local data
					// only.
					check_user_regestered("");
				}
			}
		});
		
	}
	public void check_user_regestered(String res)
	{
		String dev_id=Utility.getDeviceUniqueID(after_proceed_page.this);
		Cursor rs=db.rawQuery("select * from user_table where device_id='"+dev_id+"'",null);
		if(rs.moveToFirst())
		{   String[] arr=res.split("__",-1);
		    if(arr.length>1)
		    {   ContentValues cv=new ContentValues();
		    	// Refreshes the local active flag from the server's field 11, so a "0" on the
		    	// server sends the user to the login page below.
		    	cv.put("active",arr[11]);
		    	db.update("user_table", cv, "device_id='"+dev_id+"'", null);
		    }
			String Emp_ID=rs.getString(rs.getColumnIndex("Emp_ID"));
			String Name=rs.getString(rs.getColumnIndex("Name"));
			String District=rs.getString(rs.getColumnIndex("District"));
			String Block=rs.getString(rs.getColumnIndex("Block"));
			String device_id=rs.getString(rs.getColumnIndex("device_id"));
			String active=rs.getString(rs.getColumnIndex("active"));
			String logined=rs.getString(rs.getColumnIndex("logined"));
			String mob=rs.getString(rs.getColumnIndex("mobile"));

			if(logined.equals("0")||active.equals("0"))
			{    //goto login page
				Intent intent=new Intent(after_proceed_page.this,login_page.class);
				startActivity(intent);
				finish();
			}
			else
			{
				//already logged in
				user_info.user_nm=Name;
				// Caches the local user in the static user_info fields before moving to down_sync.
				user_info.dist_nm=District;
				user_info.block_nm=Block;
				user_info.utype="CC";
				user_info.user_nm=Name;
				user_info.emp_id=Emp_ID;
				user_info.mob_no=mob;
				Intent intent=new Intent(after_proceed_page.this,down_sync.class);
				startActivity(intent);
				finish();
			}
		}
		else
		{   String[] arr=res.split("__",-1);
		    if(arr.length>1)
		    {    //reg not done net available
		    	 ContentValues cv= new ContentValues();
					// Copies server fields 1 to 11 into the new row, skipping indexes 0, 7 and 9.
					// The device ID is taken from this device, and logined starts at "0" so the
					// user must log in.
					cv.put("District",arr[1]);
					cv.put("Block",arr[2]);
					cv.put("Name",arr[3]);
					cv.put("Emp_ID",arr[4]);
					cv.put("utype",arr[5]);
					cv.put("DOJ",arr[6]);
					cv.put("password",arr[8]);
					cv.put("device_id",dev_id);
					cv.put("mobile",arr[10]);
					cv.put("active",arr[11]);
					cv.put("logined","0");
				// If the insert fails, no screen change happens.
				if(db.insert("user_table",null,cv)>0)
				{    //move for login page
					Intent intent=new Intent(after_proceed_page.this,login_page.class);
					startActivity(intent);
					finish();
				}

		    }
		    else
		    {
		       Utility.msgdlg(after_proceed_page.this,"Jeevika","Connect Internet first").show();
		    }

		}
		rs.close();
	}
	class myclass_find_user_regestered_or_not extends AsyncTask<String, String, String>
	{
		ProgressDialog pd;
		
		@Override
		protected String doInBackground(String... params) {
		// Runs on a worker thread, so the SOAP call does not block the UI while the progress
		// dialog shows.
		String res=Connectivity.get_one_row_sql(params[0]);
			
		return res;
		}

		@Override
		protected void onPreExecute() {
			pd=ProgressDialog.show(after_proceed_page.this,"ProgressDialog","Wait for a few Seconds");
		}

		@Override
		protected void onPostExecute(String s) {
			pd.dismiss();
			// Without a limit, split drops trailing empty fields. Only the count matters here, so
			// any reply containing "__" counts as a row.
			String[] arr=s.split("__");
			if(arr.length>1)
			{
				check_user_regestered(s);
			}
			else if(!s.equals("") && !s.equals("Null Response"))
			{    //the server was not reached: go on as without internet
				check_user_regestered("");
			}
			else
			{    //no record from server
				 String dev_id=Utility.getDeviceUniqueID(after_proceed_page.this);
				 Cursor rs=db.rawQuery("select * from user_table where device_id='"+dev_id+"'",null);
				 
				if(rs.moveToFirst())
				{  //check Emp_ID has 11 characters
					// The "" prefix turns a null Emp_ID into "null", which has length 4, so that
					// case goes to sign-up instead of throwing.
					String Emp_ID=""+rs.getString(rs.getColumnIndex("Emp_ID"));
					if(Emp_ID.length()==11)
					{
						// s here is "" or "Null Response". Neither splits into more than one part,
						// so only local data is used.
						check_user_regestered(s);
					}
					else
					{    //go to sign up
						Intent intent=new Intent(after_proceed_page.this,sign_up_page.class);
						startActivity(intent);
						finish();
					}
				}
				else
				{    //go to sign up
					Intent intent=new Intent(after_proceed_page.this,sign_up_page.class);
					startActivity(intent);
					finish();
				}
				rs.close();
			}
		

		}

	}
	}
