/*
 * Creates the phone's SQLite database, named CBO_FUND_STATUS at schema version 1, the first time a
 * helper opens it. It defines three tables with text columns: MP_CC_CBO for the CBO and village
 * lists, user_table for user records, and loan_entry_table for monthly loan entries. Both
 * down_sync and data_upsync_page open the database through this class.
 */
package com.example.cbo_fund_status_app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbclass extends SQLiteOpenHelper {

	public dbclass(Context context) {
		super(context, "CBO_FUND_STATUS", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		//for panchayat village shg
		db.execSQL("create table MP_CC_CBO(sl_no text,Dist_Id text,District_Name text,Block_Id text,Block_Name text,Panchayat_Id text,Panchayat_Name text,Village_Id text,Village_Name text,Emp_Id text,Emp_Name text,Doj text,Cbo_Id text primary key,Cbo_Type text,Cbo_Name text,Formation_Date text,Tola_Mohalla_Name text)");
		db.execSQL("create table user_table(District text,Block text,Name text,Emp_ID text primary key,utype text,DOJ text,password text,device_id text,mobile text,active text,logined text)");
		// The composite key keeps at most one entry per CBO per year and month; data_upsync_page
		// deletes uploaded rows by these same three columns.
		db.execSQL("create table loan_entry_table(Cbo_Id text,Year text,Month text,Icf_Demand_Amt text,Icf_Repayment_Amt text,Gen_Demand_Amt text,Gen_Repayment_Amt text,Entry_Date text,Entry_By text,Device_ID text,Cbo_Type text,primary key(Cbo_Id,Year,Month))");
		
		 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
