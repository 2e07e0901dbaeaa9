/*
 * Offers a choice between the data saved on the phone and the report fetched from the server, and
 * closes itself before opening either screen. The back key opens menu_page and closes this screen.
 */
package com.example.cbo_fund_status_app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class show_data_options extends AppCompatActivity {
    Button btn_show_mobile_data,btn_show_server_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_data_options);
        getSupportActionBar().setTitle("Menu Page");

        btn_show_mobile_data=findViewById(R.id.btn_show_data_options_mobile_data);
        btn_show_server_data=findViewById(R.id.btn_show_data_options_server_data);

        btn_show_mobile_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules the close, so the next screen still starts, and this
                // screen is not left on the back stack beneath it.
                finish();
                Intent intent=new Intent(show_data_options.this,show_all_mobile_data.class);
                startActivity(intent);
            }
        });

        btn_show_server_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent=new Intent(show_data_options.this,show_report_block.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this,menu_page.class);
        startActivity(intent);
        finish();
    }
}
