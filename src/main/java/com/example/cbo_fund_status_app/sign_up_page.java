/*
 * Registers a cluster coordinator on this device by looking up a six-character employee number on
 * the server and saving the account both locally and remotely. Whenever the number field holds
 * exactly six characters, an AsyncTask fetches the employee's district, block, name, designation
 * and joining date into the labels; any other length clears them. On save, validate requires a
 * filled district label and two matching passwords. A row then goes into the local user_table, and
 * the same password, device id and mobile are written to M_CC_LIST on the server. If the server
 * does not answer "1", the local row is deleted again; on success, login_page opens.
 */
package com.example.cbo_fund_status_app;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class sign_up_page extends AppCompatActivity {
    EditText txt_emp_id,txt_mob,txt_pwd,txt_cnf_pwd;
    TextView lbl_dist,lbl_block,lbl_nm,lbl_desg,lbl_doj;
    Button btn_save,btn_cancel;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_page);
        getSupportActionBar().setTitle("Sign-Up Page Only For CC");


        dbclass dbc=new dbclass(this);
        db=dbc.getWritableDatabase();

        txt_emp_id=findViewById(R.id.txt_sign_up_page_emp_id);
        txt_mob=findViewById(R.id.txt_sign_up_page_mob);
        txt_pwd=findViewById(R.id.txt_sign_up_page_pwd);
        txt_cnf_pwd=findViewById(R.id.txt_sign_up_page_cnf_pwd);

        lbl_dist=findViewById(R.id.lbl_sign_up_page_dist);
        lbl_block=findViewById(R.id.lbl_sign_up_page_block);
        lbl_nm=findViewById(R.id.lbl_sign_up_page_nm);
        lbl_desg=findViewById(R.id.lbl_sign_up_page_desg);
        lbl_doj=findViewById(R.id.lbl_sign_up_page_doj);
        btn_save=findViewById(R.id.btn_sign_up_page_save);
        btn_cancel=findViewById(R.id.btn_sign_up_page_cancel);


        txt_emp_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // a complete employee number has 6 characters; look it up on the server
                if(txt_emp_id.getText().toString().trim().length()==6){
                    // The typed number is queried and stored with the fixed prefix BRLPS, both
                    // here and on save.
                    String emp_id="BRLPS"+txt_emp_id.getText().toString().trim();
                    // replace doubles each single quote so the typed value stays inside the SQL
                    // string literal. Style 103 of convert returns DOJ as day/month/year text.
                    String qry="select District,Block,Name,Designation,convert(varchar(20),DOJ,103)'DOJ',Supervisor from M_CC_LIST where Emp_ID='"+emp_id.replace("'","''")+"'";

                    myclass_fetch_all_data task=new myclass_fetch_all_data();
                    task.execute(qry);

                }else{
                    // Clearing the district label here makes validate reject a save until a full
                    // number has been looked up again.
                    lbl_dist.setText("");lbl_block.setText("");lbl_nm.setText("");
                    lbl_desg.setText("");lbl_doj.setText("");
                }

            }
        });




        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(validate()){
                    String emp_id="BRLPS"+ txt_emp_id.getText().toString().trim();
                    ContentValues cv=new ContentValues();
                    cv.put("District",lbl_dist.getText().toString());
                    cv.put("Block",lbl_block.getText().toString());
                    cv.put("Name",lbl_nm.getText().toString());
                    cv.put("Emp_ID",emp_id);
                    cv.put("utype",lbl_desg.getText().toString());
                    cv.put("DOJ",lbl_doj.getText().toString());
                    cv.put("password",txt_pwd.getText().toString());
                    cv.put("device_id",Utility.getDeviceUniqueID(sign_up_page.this));
                    cv.put("mobile",txt_mob.getText().toString());

                    // New accounts start inactive and not logged in, matching the active='0' sent
                    // to the server.
                    cv.put("active","0");
                    cv.put("logined","0");

                    long row_id=db.insert("user_table",null,cv);
                    // insert returns -1 on failure, so the server update runs only after the local
                    // row exists.
                    if(row_id>0){
                        // register the same user on the remote database
                        String dev_id=Utility.getDeviceUniqueID(sign_up_page.this);
                        String qry="Update M_CC_LIST set password='"+txt_pwd.getText().toString().replace("'","''")+"',device_id='"+dev_id+"',mobile='"+txt_mob.getText().toString().replace("'","''")+"',active='0' where Emp_ID='"+emp_id.replace("'","''")+"'";

                        String res=Connectivity.save_record_sql(qry);
                        if(res.equalsIgnoreCase("1")==false){
                            // Rolls back the local insert so a failed server update leaves no
                            // local account, and save can be pressed again.
                            db.delete("user_table", "Emp_ID=?", new String[]{emp_id});
                            Utility.msgdlg(sign_up_page.this, "","User not Registered. : "+qry).show();
                        }else{
                            Intent intent=new Intent(sign_up_page.this,login_page.class);
                            startActivity(intent);
                            finish();
                        }
                    }


                }
            }
        });

    }
    class myclass_fetch_all_data extends AsyncTask<String,String,String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            String res = Connectivity.get_one_row_sql(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {

            pd = ProgressDialog.show(sign_up_page.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            // The limit -1 keeps trailing empty fields: "a__b__c__d____" gives six elements, where
            // the default split would give four and fail the check. Five are needed; the sixth,
            // Supervisor, is not shown.
            String[]arr=s.split("__",-1);
            if(arr.length>=5){
                lbl_dist.setText(arr[0]);
                lbl_block.setText(arr[1]);
                lbl_nm.setText(arr[2]);
                lbl_desg.setText(arr[3]);
                lbl_doj.setText(arr[4]);
            }else{
                // Any reply with fewer than five fields leaves the labels unchanged and shows this
                // dialog.
                Utility.msgdlg(sign_up_page.this,"Jeevika","Invalid CC Employee ID").show();
            }


            pd.dismiss();
        }
    }

    boolean validate(){
        boolean flag=true;
        String msg="";
        if(lbl_dist.getText().toString().trim().length()==0){
            flag=false;
            msg="Employee Does not Found";
        }else if(txt_pwd.getText().toString().trim().length()>0 && txt_cnf_pwd.getText().toString().trim().length()>0){
            if(txt_pwd.getText().toString().equals(txt_cnf_pwd.getText().toString())==false){
                flag=false;
                msg="Password and Confirm Password does not matched";
            }
        }else{
            msg="Password or Confirm Password is empty";
            flag=false;
        }
        if(flag==false){
            Utility.msgdlg(sign_up_page.this,"Jeevika",msg).show();
        }
        return flag;
    }
}
