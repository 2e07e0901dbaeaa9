/*
 * Lists the loan entries stored on the phone and pushes them to the remote database when the user
 * asks. onCreate joins the local CBO and loan tables, packs each row into one "__"-separated
 * string ending in ":::", and hands the result to disp_all. disp_all and LstViewAdapter split it
 * back into rows and fields for the list. The upload button starts myclass_save_data_to_server,
 * which runs send_data_to_server off the main thread and then restarts this activity, so the list
 * shows only the rows still left on the phone.
 */
package com.example.cbo_fund_status_app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

public class data_upsync_page extends AppCompatActivity 
{
	Button btn_upsync,btn_back;
	ListView lstview;
	/**
	 * Opened once in onCreate; the background upload task reads and deletes through this same
	 * handle.
	 */
	SQLiteDatabase db;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_upsync_page);  
		getSupportActionBar().setTitle("Show Data In Your Mobile");
		dbclass dbc=new dbclass(this);
		db=dbc.getWritableDatabase();
		 
		btn_upsync=findViewById(R.id.btn_data_upsync_send_server);
		btn_back=findViewById(R.id.btn_data_upsync_send_back);
		lstview=findViewById(R.id.lst_data_upsync_page_listview);
		
		 
		
		// The inner join lists only loan entries whose Cbo_Id also exists in MP_CC_CBO, so a loan
		// row with no matching CBO is not shown here, although send_data_to_server still uploads
		// it.
		String qry ="select Panchayat_Name,Village_Name,t1.Cbo_Id,Cbo_Name,Formation_Date,Year,Month from MP_CC_CBO t1,loan_entry_table t2 where t1.Cbo_Id=t2.Cbo_Id";
		
		Cursor rs= db.rawQuery(qry,null);
		String res="";
		if(rs.getCount()>0)
		{
			while(rs.moveToNext())
			{
				// Seven columns per row, for example ("P","V","7","S","d","Y","M") becomes
				// "P__V__7__S__d__Y__M:::"; the adapter relies on this exact field order.
				res =res+rs.getString(0)+"__"+rs.getString(1)+"__"+rs.getString(2)+"__"+rs.getString(3)+"__"+rs.getString(4)+"__"+rs.getString(5)+"__"+rs.getString(6)+":::";
			}
			disp_all(res);
		} 
		else
		{
			// With no joined rows the list is left empty and a message dialog is shown instead.
			Utility.msgdlg(this, "", "आपके मोबाइल का सभी डाटा सर्वर पर चला गया है।").show();
		}
		rs.close();
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Finishing before starting the menu removes this screen from the back stack, as
				// onBackPressed also does.
				data_upsync_page.this.finish();
				Intent intent=new Intent(data_upsync_page.this, menu_page.class);
				startActivity(intent);
			}
		});
		
		btn_upsync.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				myclass_save_data_to_server task=new myclass_save_data_to_server();
				task.execute();
			
			}
		});
	}

	@Override
	public void onBackPressed() 
	{
		this.finish();
		Intent intent=new Intent(this, menu_page.class);
		startActivity(intent);
	
	
	}
	/**
	 * Runs on the task's background thread. For each local loan row it sends an INSERT to the
	 * server, with Upsync_date set by the server's SYSDATETIME(). A positive parsed reply means
	 * the server saved the row, so the local copy is deleted by its key (Cbo_Id, Month, Year),
	 * which matches the table's primary key. Otherwise the server is asked for a row with the same
	 * key; if one comes back, the entry is already there and the local copy is deleted too.
	 */
	void send_data_to_server()
	{
		Cursor rs= db.rawQuery("select * from loan_entry_table",null);
		int cnt=0;
		while(rs.moveToNext())
		{
			String shg_id= rs.getString(rs.getColumnIndex("Cbo_Id"));
			String year= rs.getString(rs.getColumnIndex("Year"));
			String month= rs.getString(rs.getColumnIndex("Month"));
			String icf_demand= rs.getString(rs.getColumnIndex("Icf_Demand_Amt"));
			String icf_paid= rs.getString(rs.getColumnIndex("Icf_Repayment_Amt"));
			String gen_demand= rs.getString(rs.getColumnIndex("Gen_Demand_Amt"));
			String gen_paid= rs.getString(rs.getColumnIndex("Gen_Repayment_Amt"));
			String entry_date= rs.getString(rs.getColumnIndex("Entry_Date"));
			String entry_by= rs.getString(rs.getColumnIndex("Entry_By"));
			String device_id= rs.getString(rs.getColumnIndex("Device_ID"));
			
			String qry="insert into loan_entry_table(Cbo_Id,Year,Month,Icf_Demand_Amt,Icf_Repayment_Amt,Gen_Demand_Amt,Gen_Repayment_Amt,Entry_Date,Entry_By,Device_ID,Upsync_date) values('"+sql_text(shg_id)+"','"+sql_text(year)+"','"+sql_text(month)+"','"+sql_text(icf_demand)+"','"+sql_text(icf_paid)+"','"+sql_text(gen_demand)+"','"+sql_text(gen_paid)+"','"+sql_text(entry_date)+"','"+sql_text(entry_by)+"','"+sql_text(device_id)+"',SYSDATETIME())"; 
			String res=Connectivity.save_record_sql(qry);
			try
			{
				int saved= Integer.parseInt(res);
				if(saved>0)
				{
					cnt++;
					db.delete("loan_entry_table", "Cbo_Id=? and Month=? and  Year=?", new String[]{String.valueOf(shg_id),String.valueOf(month),String.valueOf(year)});
					
				}
				else
				{
						
						//for duplicasy checking 
					String dup_qry="select * from loan_entry_table where Cbo_Id='"+sql_text(shg_id)+"' and Month='"+sql_text(month)+"' and  Year='"+sql_text(year)+"'";
					// A reply that splits into more than one "__" field is taken as an existing
					// server row; a single field is treated as not found and the local row is
					// kept.
					String arr[]=Connectivity.get_one_row_sql(dup_qry).split("__");
					if(arr.length>1)
					{
						cnt++;
						db.delete("loan_entry_table", "Cbo_Id=? and Month=? and  Year=?", new String[]{String.valueOf(shg_id),String.valueOf(month),String.valueOf(year)});
					}
				}
			}
			catch(Exception e)
			{
				
			}
		}//while
		rs.close();
		
		
	}
	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
	 * O'Neil becomes O''Neil; a null becomes the text null through String.valueOf.
	 */
	private static String sql_text(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	class myclass_save_data_to_server extends AsyncTask <String, String, String> 
	{
		ProgressDialog pd;
		@Override
		protected String doInBackground(String... params) 
		{
			send_data_to_server();
			return "";
		}

		@Override
		protected void onPreExecute() {
			pd=ProgressDialog.show(data_upsync_page.this, "ProgressDialog", "डाटा को सर्वर पर भेजा जा रहा है कुछ देर प्रतीक्षा करें ।");
		}
		@Override
		protected void onPostExecute(String result)
		{
			// Finishing and restarting the activity reruns the join in onCreate, so rows deleted
			// by the upload drop off the list.
			pd.dismiss();
			 data_upsync_page.this.finish();
			 Intent intent=new Intent(data_upsync_page.this,data_upsync_page.class);
			 startActivity(intent);
		}

		
	}
	public void disp_all(String res)
	{
		
		// String.split drops trailing empty strings, so "a:::b:::" gives two rows, not three.
		String[] arr = res.split(":::");
		
		if(arr.length>=1)
		{
			LstViewAdapter adapter=new LstViewAdapter(this, R.layout.template_data_upsync_page, R.id.txt_template_data_upsync_shg, arr);
			lstview.setAdapter(adapter); 
		}
		else
		{
			lstview.setAdapter(null);
		}
		
	}
	
	class LstViewAdapter extends ArrayAdapter<String>
	{
		Context context; 
		int layout_id;
		String[] item_list;
		/**
		 * Keeps its own reference to the row strings so getView can split the string for any
		 * position.
		 */
		public LstViewAdapter(Context context, int resource, int textViewResourceId, String[] item_list) 
		{
			super(context,resource,textViewResourceId,item_list);
			this.context=context;
			layout_id=resource;
			this.item_list=item_list;
			 
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View rowView=convertView;
			ViewHolder viewHolder=new ViewHolder();
			// A new row is inflated only when no recycled view is given; its TextViews are looked
			// up once and stored as the view's tag.
			if(rowView==null)
			{
					LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                rowView= inflater.inflate(layout_id, parent,false);
	                
	                viewHolder.txt_panch=rowView.findViewById(R.id.txt_template_data_upsync_pan);
	                viewHolder.txt_vill=rowView.findViewById(R.id.txt_template_data_upsync_vill);
	                viewHolder.txt_shg=rowView.findViewById(R.id.txt_template_data_upsync_shg);
	                viewHolder.txt_formation_date=rowView.findViewById(R.id.txt_template_data_upsync_formation_date);
	                viewHolder.txt_year=rowView.findViewById(R.id.txt_template_data_upsync_year);
	                viewHolder.txt_month=rowView.findViewById(R.id.txt_template_data_upsync_month);
	                 
	                rowView.setTag(viewHolder);
			}
			else
			{
				// recycled row: reuse the holder stored with it
				viewHolder=(ViewHolder)rowView.getTag();
			}
			
			 
			
			// Field 2, the Cbo_Id, is not displayed; fields 3 to 6 are the CBO name, formation
			// date, year and month.
			String[] items=item_list[position].split("__");
			viewHolder.txt_panch.setText(items[0]);
			viewHolder.txt_vill.setText(items[1]);
			viewHolder.txt_shg.setText(items[3]);
			viewHolder.txt_formation_date.setText(items[4]);
			viewHolder.txt_year.setText(items[5]);
			viewHolder.txt_month.setText(items[6]);
			 
		 				  
			return rowView;
		}
		class ViewHolder {
	        public TextView txt_panch,txt_vill,txt_shg,txt_formation_date,txt_year,txt_month;
	    }
		 
		
	}//class
}
