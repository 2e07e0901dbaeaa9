/*
 * Signs in the user registered to this device. onCreate looks up user_table by the device id and
 * shows that user's name and employee id. The login button compares the typed password with the
 * stored one, checks the active flag, then saves the employee id in user_info and opens down_sync.
 */
package com.example.cbo_fund_status_app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class login_page extends AppCompatActivity {
    SQLiteDatabase db;
    TextView lbl_nm,lbl_emp_id;
    EditText txt_pwd;
    Button btn_cancel,btn_login;
    /**
     * Both stay null when no user_table row matches this device.
     */
    String pwd,active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);
        getSupportActionBar().setTitle("Login Page");

        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();

        lbl_nm = findViewById(R.id.lbl_login_page_nm);
        lbl_emp_id = findViewById(R.id.lbl_login_page_emp_id);
        txt_pwd = findViewById(R.id.txt_login_page_pwd);
        btn_cancel = findViewById(R.id.btn_login_page_cancel);
        btn_login = findViewById(R.id.btn_login_page_login);

        String device_id = Utility.getDeviceUniqueID(this);

        String Emp_ID="",Name="";
        Cursor rs = db.rawQuery("select * from user_table where device_id=?",new String[]{device_id});
        if(rs.moveToFirst()){
            Emp_ID = rs.getString(rs.getColumnIndex("Emp_ID"));
            Name = rs.getString(rs.getColumnIndex("Name"));
            pwd = rs.getString(rs.getColumnIndex("password"));
            active = rs.getString(rs.getColumnIndex("active"));
            lbl_nm.setText(Name);
            lbl_emp_id.setText(Emp_ID);
        }
        rs.close();

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(txt_pwd.getText().toString().trim().length()==0){
                    Utility.msgdlg(login_page.this,"Jeevika","Password is Empty").show();
                }
                else if(txt_pwd.getText().toString().equals(pwd)) {
                    // An active value of "0" blocks sign-in with a not-active message even when
                    // the password is right.
                    if(active.equalsIgnoreCase("0")){
                        Utility.msgdlg(login_page.this,"Jeevika","आपका यूजर आईडी Active नहीं है, इसिलिये अपने सुपर एडमिन से सम्पर्क करें").show();
                    }
                    else {
                        // The static emp_id is later written to each loan entry's Entry_By column
                        // by the entry screen.
                        user_info.emp_id = lbl_emp_id.getText().toString();
                        Intent intent = new Intent(login_page.this, down_sync.class);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    Utility.msgdlg(login_page.this,"Jeevika","Invalid Password").show();
                }
            }
        });
    }

}
