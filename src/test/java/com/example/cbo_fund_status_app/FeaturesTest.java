/*
 * Walks through each feature from the screen where it starts, using AppTest's helpers, and checks
 * three things: what the app shows, what it stored on the phone and what reached the server. The
 * server's data holds a CC, BRLPS100001, registered to this device, with six groups. These include
 * Saraswati SHG (SHG1003), Pragati VO (VO5001) and Ujala VO (VO5002). It also holds an
 * unregistered BRLPS100002. The expected names, dates and counts below come from those rows.
 */
package com.example.cbo_fund_status_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a feature of the app, each from its start, through the screens as the app joins them. */
public class FeaturesTest extends AppTest {
    @Test
    public void launcherOpensHomePageAndShowChecksTheVersion() throws Exception {
        // The launch intent is resolved from the manifest, so this checks that home_page is the
        // launcher. asSubclass throws if the launcher is another screen.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        home_page home = (home_page) start(Class.forName(launch.getComponent().getClassName()).asSubclass(home_page.class), launch);
        assertEquals("Home Page", home.getSupportActionBar().getTitle());
        assertEquals("Show", text(home, R.id.btn_home_page_show_report));
        // The server's version row matches here, so Show moves on. RulesTest covers a mismatch and
        // the offline case.
        click(home, R.id.btn_home_page_show_report);
        assertTrue(next(home) instanceof after_proceed_page);
    }

    @Test
    public void aKnownDeviceIsCopiedFromTheServerAndLogsIn() throws Exception {
        after_proceed_page page = start(after_proceed_page.class);
        // The server has a row for DEVICE, so the login image leads to the login page with that
        // user's name and id copied onto the phone.
        click(page, R.id.img_after_proceed_page_login);
        login_page login = (login_page) next(page);
        assertEquals("Sunita Devi", text(login, R.id.lbl_login_page_nm));
        assertEquals("BRLPS100001", text(login, R.id.lbl_login_page_emp_id));
    }

    @Test
    public void signUpRegistersTheDeviceOnTheServer() throws Exception {
        sign_up_page page = start(sign_up_page.class);
        // Typing the digits alone fills name and joining date, so the page looks the employee up
        // as the text changes. The stored Emp_ID is BRLPS100002, so the prefix is added by the
        // app.
        type(page, R.id.txt_sign_up_page_emp_id, "100002");
        assertEquals("Ramesh Kumar", text(page, R.id.lbl_sign_up_page_nm));
        assertEquals("01/02/2019", text(page, R.id.lbl_sign_up_page_doj));
        type(page, R.id.txt_sign_up_page_mob, "9430000002");
        type(page, R.id.txt_sign_up_page_pwd, "secret");
        type(page, R.id.txt_sign_up_page_cnf_pwd, "secret");
        click(page, R.id.btn_sign_up_page_save);
        assertTrue(next(page) instanceof login_page);
        // get_one_row_sql joins a row's columns with "__". The server now holds the typed
        // password, this device, the mobile number and active '0'. The same user is written
        // locally as inactive.
        assertEquals("secret__device-cc-1__9430000002__0",
                Connectivity.get_one_row_sql("select password,device_id,mobile,active from M_CC_LIST where Emp_ID='BRLPS100002'"));
        assertEquals(1, rows("select * from user_table where Emp_ID='BRLPS100002' and active='0'"));
    }

    @Test
    public void theRightPasswordOfAnActiveUserLogsIn() throws Exception {
        // Active, with the password typed below.
        addLocalUser("1");
        login_page page = start(login_page.class);
        type(page, R.id.txt_login_page_pwd, "pass123");
        click(page, R.id.btn_login_page_login);
        // Login publishes the employee id that down sync and the entry forms use.
        assertEquals("BRLPS100001", user_info.emp_id);
        assertTrue(next(page) instanceof down_sync);
    }

    @Test
    public void downSyncReplacesTheGroupsWithTheUsersOwn() throws Exception {
        // A group belonging to no user is stored first, so the counts below show that down sync
        // clears the table rather than adding to it.
        db().execSQL("insert into MP_CC_CBO(Cbo_Id,Cbo_Type) values('OLD1','SHG')");
        down_sync page = downSync();
        // The toast counts the six downloaded groups; its double space is part of the text.
        assertEquals("Total  Downsync Data Is :6", ShadowToast.getTextOfLatestToast());
        assertEquals(6, rows("select * from MP_CC_CBO where Emp_Id='BRLPS100001'"));
        // Six in all, so OLD1 is gone.
        assertEquals(6, rows("select * from MP_CC_CBO"));
        assertTrue(next(page) instanceof menu_page);
    }

    @Test
    public void menuCountsWaitingEntriesOpensItsScreensAndLogsOut() throws Exception {
        // Two entries wait to be sent. The upsync button's label starts with their count, "(2)".
        addLocalEntry("SHG1001", "2019", "Jan");
        addLocalEntry("VO5001", "2019", "Jan");
        menu_page menu = start(menu_page.class);
        assertTrue(text(menu, R.id.btn_menu_page_upsync_data).startsWith("(2)"));
        int[] buttons = {R.id.btn_menu_page_shg_loan_entry, R.id.btn_menu_page_vo_loan_entry, R.id.btn_menu_page_show_entry_report, R.id.btn_menu_page_upsync_data};
        Class<?>[] screens = {loan_entry_page.class, vo_loan_entry_page.class, show_data_options.class, data_upsync_page.class};
        for (int i = 0; i < buttons.length; i++) {
            // No idle is needed, since getNextStartedActivity pops each intent and every check
            // sees only the screen its own click started.
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Back asks for confirmation. The positive button opens the login page and finishes the
        // menu.
        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(next(menu) instanceof login_page);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void shgEntryIsSavedAndComesBackIntoTheForm() throws Exception {
        // Fills the group table so the form's spinners have panchayats, villages and groups to
        // offer.
        downSync();
        loan_entry_page page = start(loan_entry_page.class);
        chooseShg(page, "Saraswati SHG");
        // The formation date shown is that of the chosen group.
        assertEquals("2018-01-05", text(page, R.id.lbl_loan_entry_page_formation_date));
        type(page, R.id.txt_loan_entry_page_icf_demand, "1000");
        type(page, R.id.txt_loan_entry_page_icf_repayment, "800");
        type(page, R.id.txt_loan_entry_page_gen_demand, "500");
        type(page, R.id.txt_loan_entry_page_gen_repayment, "400");
        click(page, R.id.btn_loan_entry_page_save);
        assertEquals("Successfully Saved", message());
        // The saved row carries the id set by downSync, this device and type SHG.
        assertEquals(1, rows("select * from loan_entry_table where Cbo_Id='SHG1003' and Year='2019' and Month='Jan'"
                + " and Icf_Demand_Amt='1000' and Gen_Demand_Amt='500' and Entry_By='BRLPS100001' and Device_ID='device-cc-1' and Cbo_Type='SHG'"));
        // A new form on the same group, year and month loads the stored repayments. Switching to
        // 2020, where nothing is stored, clears them.
        loan_entry_page again = start(loan_entry_page.class);
        chooseShg(again, "Saraswati SHG");
        assertEquals("800", text(again, R.id.txt_loan_entry_page_icf_repayment));
        assertEquals("400", text(again, R.id.txt_loan_entry_page_gen_repayment));
        choose(again, R.id.cmb_loan_entry_page_year, "2020");
        assertEquals("", text(again, R.id.txt_loan_entry_page_gen_repayment));
    }

    @Test
    public void voEntryIsSaved() throws Exception {
        downSync();
        vo_loan_entry_page page = start(vo_loan_entry_page.class);
        // The VO form has no panchayat or village; a VO is chosen by name from the groups of type
        // VO.
        choose(page, R.id.cmb_vo_loan_entry_page_year, "2019");
        choose(page, R.id.cmb_vo_loan_entry_page_month, "Dec");
        choose(page, R.id.cmb_vo_loan_entry_page_vo_nm, "Ujala VO");
        assertEquals("2017-02-20", text(page, R.id.lbl_vo_loan_entry_page_formation_date));
        type(page, R.id.txt_vo_loan_entry_page_icf_demand, "2000");
        type(page, R.id.txt_vo_loan_entry_page_icf_repayment, "1500");
        type(page, R.id.txt_vo_loan_entry_page_gen_demand, "700");
        type(page, R.id.txt_vo_loan_entry_page_gen_repayment, "600");
        click(page, R.id.btn_vo_loan_entry_page_save);
        assertEquals("Successfully Saved", message());
        assertEquals(1, rows("select * from loan_entry_table where Cbo_Id='VO5002' and Year='2019' and Month='Dec'"
                + " and Icf_Repayment_Amt='1500' and Gen_Repayment_Amt='600' and Cbo_Type='VO'"));
    }

    @Test
    public void entriesOnThePhoneAreListedAndReopenInTheirForm() throws Exception {
        downSync();
        // The amounts 100, 90, 50 and 40 come from addLocalEntry.
        addLocalEntry("SHG1003", "2019", "Feb");
        show_data_options options = start(show_data_options.class);
        click(options, R.id.btn_show_data_options_mobile_data);
        show_all_mobile_data list = (show_all_mobile_data) next(options);
        ListView rows = list.findViewById(R.id.lst_show_all_mobile_data_listview);
        // Robolectric lays out no rows until populateItems, and getChildAt would give null without
        // it.
        shadowOf(rows).populateItems();
        assertEquals("Saraswati SHG", text(rows.getChildAt(0), R.id.txt_template_data_upsync_shg));
        // A tapped SHG entry opens the SHG form with its group, month and amounts already chosen
        // and filled.
        shadowOf(rows).performItemClick(0);
        loan_entry_page form = (loan_entry_page) next(list);
        assertEquals("Saraswati SHG", ((android.widget.Spinner) form.findViewById(R.id.cmb_loan_entry_page_shg)).getSelectedItem());
        assertEquals("Feb", ((android.widget.Spinner) form.findViewById(R.id.cmb_loan_entry_page_month)).getSelectedItem());
        assertEquals("100", text(form, R.id.txt_loan_entry_page_icf_demand));
    }

    @Test
    public void entriesOnTheServerAreListed() throws Exception {
        downSync();
        // Goes straight to the server's table, which has its own last column, so only the server
        // list can show this entry.
        Connectivity.save_record_sql("insert into loan_entry_table values('VO5001','2020','Mar','1','2','3','4','1/4/2020','BRLPS100001','device-cc-1','2020-04-01')");
        show_data_options options = start(show_data_options.class);
        click(options, R.id.btn_show_data_options_server_data);
        show_report_block report = (show_report_block) next(options);
        ListView rows = report.findViewById(R.id.lst_show_report_block_listview);
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getAdapter().getCount());
        // The list shows the group's name, not its id VO5001.
        assertEquals("Pragati VO", text(rows.getChildAt(0), R.id.txt_template_show_report_block_shg));
        assertEquals("Mar", text(rows.getChildAt(0), R.id.txt_template_show_report_block_month));
    }

    @Test
    public void sendMovesTheEntriesToTheServer() throws Exception {
        downSync();
        // One SHG and one VO entry wait; both are listed and both are sent.
        addLocalEntry("SHG1001", "2019", "Jan");
        addLocalEntry("VO5001", "2019", "Jan");
        data_upsync_page page = start(data_upsync_page.class);
        assertEquals(2, ((ListView) page.findViewById(R.id.lst_data_upsync_page_listview)).getAdapter().getCount());
        click(page, R.id.btn_data_upsync_send_server);
        // Sending gives both server rows an Upsync_date, and the phone's copies are then deleted.
        assertEquals("2", Connectivity.find_one_record_sql("select count(*) from loan_entry_table where Entry_By='BRLPS100001' and Upsync_date is not null"));
        assertEquals(0, rows("select * from loan_entry_table"));
        // The screen that sending opened is started before the final dialog text is read.
        next(page);
        assertEquals("आपके मोबाइल का सभी डाटा सर्वर पर चला गया है।", message());
    }

    @Test
    public void webServiceCallsAnswerValuesRowsAndSaves() {
        // Each _sql and _orcl call asks the server. find_one gives the first value, and
        // get_one_row joins columns with "__". get_records joins rows with ":::" and columns with
        // "__".
        assertEquals("Sunita Devi", Connectivity.find_one_record_sql("select Name from M_CC_LIST where Emp_ID='BRLPS100001'"));
        assertEquals("Patna__Phulwari", Connectivity.get_one_row_sql("select District,Block from M_CC_LIST order by sl_no"));
        assertEquals("VO5001__Pragati VO:::VO5002__Ujala VO",
                Connectivity.get_records_sql("select Cbo_Id,Cbo_Name from MP_CC_CBO where Cbo_Type='VO' and Emp_Id='BRLPS100001' order by Cbo_Id"));
        // An update on one row answers "1". The _orcl reads below see it, so both families reach
        // the same tables here.
        assertEquals("1", Connectivity.save_record_sql("update M_CC_LIST set mobile='9' where Emp_ID='BRLPS100002'"));
        assertEquals("Danapur", Connectivity.find_one_record_orcl("select Block from M_CC_LIST where mobile='9'"));
        assertEquals("Danapur__Ramesh Kumar", Connectivity.get_one_row_orcl("select Block,Name from M_CC_LIST where mobile='9'"));
        // The filter leaves two SHGs, listed in that order.
        assertEquals("Kiran SHG:::Asha SHG", Connectivity.get_records_orcl("select Cbo_Name from MP_CC_CBO where Cbo_Id like 'SHG200%' and sl_no<9"));
        assertTrue(Connectivity.check_update_version());
        // Answers 1 while the server is up and 0 once it has stopped.
        assertEquals(1, Connectivity.check_db_connectivity());
        server.stop();
        assertEquals(0, Connectivity.check_db_connectivity());
    }

    @Test
    public void phoneStatusHelpersReadThePhone() {
        home_page activity = start(home_page.class);
        // The device id is the Android ID set in setup. "4G" comes from the mobile LTE network set
        // there too.
        assertEquals(DEVICE, Utility.getDeviceUniqueID(activity));
        assertEquals("4G", Utility.get_internet_type_mobile(activity));
        assertTrue(Utility.check_network_Available(activity));
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), Utility.get_current_year());
        // msgdlg only builds the dialog; the caller shows it.
        Utility.msgdlg(activity, "Jeevika", "Hello").show();
        assertEquals("Hello", message());
        // With no active network, the availability check turns false.
        offline();
        assertFalse(Utility.check_network_Available(activity));
    }
}
