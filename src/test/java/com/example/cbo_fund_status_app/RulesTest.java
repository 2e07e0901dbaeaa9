/*
 * Checks the branches behind each feature: refusals and the messages that name them, offline and
 * unreachable-server paths, and how local and server rows are kept in step. Each test changes the
 * server's or the phone's tables first, then drives the screens as a user would. It asserts the
 * dialog text, which rows remain, and whether a screen opened. Several tests step through a form's
 * checks in order, fixing one field after each refusal to reach the next.
 */
package com.example.cbo_fund_status_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The rules, branches and error paths that the features rest on. */
public class RulesTest extends AppTest {
    @Test
    public void homeShowsTheServersMessageForAnotherVersionAndSkipsTheCheckOffline() throws Exception {
        // An empty message with the seeded version still lets Show move on.
        Connectivity.save_record_sql("update version_table set message=''");
        home_page home = start(home_page.class);
        click(home, R.id.btn_home_page_show_report);
        assertTrue(next(home) instanceof after_proceed_page);
        // With another version and a message on the server, Show shows that message and opens
        // nothing.
        Connectivity.save_record_sql("update version_table set ver='ver 1.3', message='Update to ver 1.3'");
        click(home, R.id.btn_home_page_show_report);
        assertEquals("Update to ver 1.3", message());
        assertNull(next(home));
        // Offline, the version check is skipped and the user moves on.
        offline();
        click(home, R.id.btn_home_page_show_report);
        assertTrue(next(home) instanceof after_proceed_page);
    }

    @Test
    public void anUnknownDeviceSignsUpAndOfflineNeedsALocalUser() throws Exception {
        // No server row names this device, so it must sign up.
        Connectivity.save_record_sql("update M_CC_LIST set device_id=null");
        after_proceed_page page = start(after_proceed_page.class);
        click(page, R.id.img_after_proceed_page_login);
        assertTrue(next(page) instanceof sign_up_page);
        // Offline, the choice rests on the phone's user table: refused while empty, login once a
        // user exists.
        offline();
        click(page, R.id.img_after_proceed_page_login);
        assertEquals("Connect Internet first", message());
        addLocalUser("1");
        click(page, R.id.img_after_proceed_page_login);
        assertTrue(next(page) instanceof login_page);
    }

    @Test
    public void anUnreachableServerSendsNoOneToSignUp() throws Exception {
        // Online but with no server, the login image refuses like the offline case and does not
        // send the user to sign up.
        server.stop();
        after_proceed_page page = start(after_proceed_page.class);
        click(page, R.id.img_after_proceed_page_login);
        assertEquals("Connect Internet first", message());
        assertNull(next(page));
    }

    @Test
    public void theServersActiveFlagIsCopiedToTheLocalUserEvenWhenEmpty() throws Exception {
        addLocalUser("1");
        // Each login click copies the server's active flag onto the local user.
        Connectivity.save_record_sql("update M_CC_LIST set active='0' where Emp_ID='BRLPS100001'");
        after_proceed_page page = start(after_proceed_page.class);
        click(page, R.id.img_after_proceed_page_login);
        assertEquals(1, rows("select * from user_table where active='0'"));
        // A null on the server arrives as an empty string on the phone.
        Connectivity.save_record_sql("update M_CC_LIST set active=null where Emp_ID='BRLPS100001'");
        click(page, R.id.img_after_proceed_page_login);
        assertEquals(1, rows("select * from user_table where active=''"));
        // With the local user deleted, a click rebuilds the row from the server's, including the
        // mobile number.
        db().delete("user_table", null, null);
        click(page, R.id.img_after_proceed_page_login);
        assertEquals(1, rows("select * from user_table where active='' and mobile='9430000001'"));
    }

    @Test
    public void signUpChecksTheForm() {
        sign_up_page page = start(sign_up_page.class);
        // Saving with no employee id names the missing employee.
        click(page, R.id.btn_sign_up_page_save);
        assertEquals("Employee Does not Found", message());
        // An unknown id is refused while typing, before any save.
        type(page, R.id.txt_sign_up_page_emp_id, "999999");
        assertEquals("Invalid CC Employee ID", message());
        // Null joining date and supervisor do not block sign-up; the next refusal is about the
        // passwords.
        Connectivity.save_record_sql("update M_CC_LIST set DOJ=null, Supervisor=null where Emp_ID='BRLPS100002'");
        type(page, R.id.txt_sign_up_page_emp_id, "100002");
        click(page, R.id.btn_sign_up_page_save);
        assertEquals("Password or Confirm Password is empty", message());
        type(page, R.id.txt_sign_up_page_pwd, "secret");
        type(page, R.id.txt_sign_up_page_cnf_pwd, "other");
        click(page, R.id.btn_sign_up_page_save);
        assertEquals("Password and Confirm Password does not matched", message());
        // No refusal wrote a local user.
        assertEquals(0, rows("select * from user_table"));
    }

    @Test
    public void aFailedServerUpdateRemovesTheLocalUserAgain() throws Exception {
        sign_up_page page = start(sign_up_page.class);
        type(page, R.id.txt_sign_up_page_emp_id, "100002");
        type(page, R.id.txt_sign_up_page_pwd, "secret");
        type(page, R.id.txt_sign_up_page_cnf_pwd, "secret");
        // The form is valid, so only the server call can fail.
        server.stop();
        click(page, R.id.btn_sign_up_page_save);
        assertTrue(message().startsWith("User not Registered."));
        // The local user written for the sign-up is removed again, and no screen opens.
        assertEquals(0, rows("select * from user_table"));
        assertNull(next(page));
    }

    @Test
    public void loginRefusesEmptyWrongAndInactive() throws Exception {
        // The local user is inactive, so even the right password cannot log in.
        addLocalUser("0");
        login_page page = start(login_page.class);
        click(page, R.id.btn_login_page_login);
        assertEquals("Password is Empty", message());
        // Differs only in case, so the password check is case-sensitive.
        type(page, R.id.txt_login_page_pwd, "Pass123");
        click(page, R.id.btn_login_page_login);
        assertEquals("Invalid Password", message());
        type(page, R.id.txt_login_page_pwd, "pass123");
        click(page, R.id.btn_login_page_login);
        assertTrue(message().contains("Active"));
        assertNull(next(page));
        // Still null from AppTest's setup, so a refused login publishes no id.
        assertNull(user_info.emp_id);
    }

    @Test
    public void downSyncKeepsASingleGroupAndOfflineKeepsTheGroupsAndOpensTheMenu() throws Exception {
        // The server keeps a single group for this CC, with a null formation date.
        server.db.createStatement().execute("delete from MP_CC_CBO where Emp_Id='BRLPS100001' and Cbo_Id<>'SHG1001'");
        server.db.createStatement().execute("update MP_CC_CBO set Formation_Date=null where Cbo_Id='SHG1001'");
        // One group still syncs and the menu opens.
        assertTrue(next(downSync()) instanceof menu_page);
        assertEquals(1, rows("select * from MP_CC_CBO where Cbo_Id='SHG1001'"));
        // Offline, down sync leaves the stored group in place and still opens the menu.
        offline();
        down_sync page = downSync();
        assertEquals(1, rows("select * from MP_CC_CBO"));
        assertTrue(next(page) instanceof menu_page);
    }

    @Test
    public void shgEntryNamesTheFirstMissingChoiceAndUpdatesAnExistingEntry() {
        downSync();
        loan_entry_page page = start(loan_entry_page.class);
        // Kurthaul is both the panchayat and the village of Jyoti SHG.
        String[][] steps = {{"Year is not Selected", "2019"}, {"Month is not Selected", "Jan"}, {"Panchayat is not Selected", "Kurthaul"},
                {"Village is not Selected", "Kurthaul"}, {"Shg is not Selected", "Jyoti SHG"}};
        int[] spinners = {R.id.cmb_loan_entry_page_year, R.id.cmb_loan_entry_page_month, R.id.cmb_loan_entry_page_panchayat,
                R.id.cmb_loan_entry_page_village, R.id.cmb_loan_entry_page_shg};
        for (int i = 0; i < steps.length; i++) {
            // Each save names the first choice still missing, in this order.
            click(page, R.id.btn_loan_entry_page_save);
            assertEquals(steps[i][0], message());
            choose(page, spinners[i], steps[i][1]);
        }
        // Stored after the form's choices were made, so the form never loaded it.
        addLocalEntry("SHG1004", "2019", "Jan");
        type(page, R.id.txt_loan_entry_page_icf_demand, "777");
        // A row already held for the chosen group, year and month is updated, not added to.
        click(page, R.id.btn_loan_entry_page_save);
        assertEquals("Successfully updated", message());
        assertEquals(1, rows("select * from loan_entry_table where Cbo_Id='SHG1004' and Icf_Demand_Amt='777'"));
        // Still one row: the update replaced the amounts rather than adding an entry.
        assertEquals(1, rows("select * from loan_entry_table"));
    }

    @Test
    public void voEntryRefusesEmptyAmountsAndOffersThisYearsMonthsSoFar() {
        downSync();
        vo_loan_entry_page page = start(vo_loan_entry_page.class);
        click(page, R.id.btn_vo_loan_entry_page_save);
        assertEquals("Year is not Selected", message());
        choose(page, R.id.cmb_vo_loan_entry_page_year, String.valueOf(Utility.get_current_year()));
        // The month list depends on this year's month. If get_current_month() gives 2, the spinner
        // has 4 items.
        assertEquals(Utility.get_current_month() + 2, ((Spinner) page.findViewById(R.id.cmb_vo_loan_entry_page_month)).getCount());
        choose(page, R.id.cmb_vo_loan_entry_page_month, "Jan");
        click(page, R.id.btn_vo_loan_entry_page_save);
        assertEquals("VO is not Selected", message());
        choose(page, R.id.cmb_vo_loan_entry_page_vo_nm, "Pragati VO");
        int[] fields = {R.id.txt_vo_loan_entry_page_gen_demand, R.id.txt_vo_loan_entry_page_gen_repayment,
                R.id.txt_vo_loan_entry_page_icf_demand, R.id.txt_vo_loan_entry_page_icf_repayment};
        String[] messages = {"General Demand Field is Empty.", "General Repayment Field is Empty.", "ICF Demand Field is Empty.", "ICF Repayment Field is Empty."};
        for (int i = 0; i < fields.length; i++) {
            click(page, R.id.btn_vo_loan_entry_page_save);
            assertEquals(messages[i], message());
            // A space alone is refused with the same message as an empty field.
            type(page, fields[i], " ");
            click(page, R.id.btn_vo_loan_entry_page_save);
            assertEquals(messages[i], message());
            type(page, fields[i], "10");
        }
        // None of the refusals saved a row.
        assertEquals(0, rows("select * from loan_entry_table"));
        click(page, R.id.btn_vo_loan_entry_page_save);
        assertEquals("Successfully Saved", message());
    }

    @Test
    public void aTappedVoEntryReopensInTheVoForm() throws Exception {
        downSync();
        addLocalEntry("VO5002", "2019", "Mar");
        show_all_mobile_data list = start(show_all_mobile_data.class);
        // Tapping an entry of type VO opens the VO form, not the SHG form.
        shadowOf((ListView) list.findViewById(R.id.lst_show_all_mobile_data_listview)).performItemClick(0);
        vo_loan_entry_page form = (vo_loan_entry_page) next(list);
        assertEquals("Ujala VO", ((Spinner) form.findViewById(R.id.cmb_vo_loan_entry_page_vo_nm)).getSelectedItem());
        assertEquals("Mar", ((Spinner) form.findViewById(R.id.cmb_vo_loan_entry_page_month)).getSelectedItem());
        // 40 is the last amount that addLocalEntry stores.
        assertEquals("40", text(form, R.id.txt_vo_loan_entry_page_gen_repayment));
    }

    @Test
    public void uploadDeletesWhatTheServerHoldsAndKeepsWhatItRefused() throws Exception {
        downSync();
        // The server already holds an entry for SHG1001, January 2019.
        Connectivity.save_record_sql("insert into loan_entry_table(Cbo_Id,Year,Month) values('SHG1001','2019','Jan')");
        // SQLite trigger: any insert for SHG1002 is aborted.
        server.db.createStatement().execute("create trigger refuse before insert on loan_entry_table when new.Cbo_Id='SHG1002'"
                + " begin select raise(abort, 'refused'); end");
        addLocalEntry("SHG1001", "2019", "Jan");
        addLocalEntry("SHG1002", "2019", "Jan");
        data_upsync_page page = start(data_upsync_page.class);
        click(page, R.id.btn_data_upsync_send_server);
        // The refused SHG1002 row stays for a later send. The SHG1001 row is deleted because the
        // server already holds it.
        assertEquals(1, rows("select * from loan_entry_table where Cbo_Id='SHG1002'"));
        assertEquals(1, rows("select * from loan_entry_table"));
    }

    /**
     * Replaces Robolectric's Geocoder with the one below for this test only.
     */
    @Test
    @Config(shadows = PatnaGeocoder.class)
    public void locationNeedsThePermissionAndAKnownPosition() {
        home_page activity = start(home_page.class);
        // Without the location permission, the coordinates stay 0.
        assertEquals(0.0, Utility.getLat(activity), 0);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission but no enabled provider holding a last location, it is still 0.
        assertEquals(0.0, Utility.getLong(activity), 0);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.59);
        here.setLongitude(85.13);
        LocationManager manager = app().getSystemService(LocationManager.class);
        // An enabled GPS provider with a last known position supplies both coordinates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertEquals(25.59, Utility.getLat(activity), 0);
        assertEquals(85.13, Utility.getLong(activity), 0);
        // The place text is the geocoder's address line for those coordinates.
        assertEquals("Gandhi Maidan, Patna (25.59, 85.13)", Utility.getCurrentLocation(activity));
    }

    /** Robolectric's Geocoder, given the address of one place. */
    @Implements(Geocoder.class)
    public static class PatnaGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Returns one address whatever max is. The line holds the coordinates it was given, so
            // the test sees that they were passed through.
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Gandhi Maidan, Patna (" + latitude + ", " + longitude + ")");
            return Collections.singletonList(address);
        }
    }
}
