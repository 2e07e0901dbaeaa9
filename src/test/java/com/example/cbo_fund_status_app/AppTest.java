/*
 * Sets up a phone and a web service for each test, and gives tests short ways to drive the app's
 * screens. start, click, type and choose each idle the main looper afterwards, so a screen's
 * posted work has run before the test checks it. Other helpers read dialogs and views, query the
 * phone's SQLite database and seed it with a user or loan entries. Subclasses hold the tests;
 * setup runs before each one and the server is stopped after it.
 */
package com.example.cbo_fund_status_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.WebService;

/** The phone and the web-service stand-in that the app's screens run against. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Android ID given to the phone in setup. Seeded local rows and the server's registration for
     * BRLPS100001 use it.
     */
    static final String DEVICE = "device-cc-1";
    WebService server;

    @Before
    public void startPhoneAndServer() throws Exception {
        server = new WebService(0);
        // Sends every web call the app makes to this test's server.
        Connectivity.URL = server.url();
        // Static state outlives the test that set it. Login and downSync set this id, and some
        // tests expect it to be null.
        user_info.emp_id = null;
        // AsyncTask work then runs at once on the posting thread, so its result is already in
        // place when idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RunApp.setUpPhone(app(), DEVICE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone starts online, on 4G; offline, it has no active network. */
    static void offline() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the test touches them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs main-looper tasks that fall due within one second of simulated time, including
        // those posted with a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The next screen that the activity opened, started as the app would, or null; the system's permission requests are passed over. */
    static Activity next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents without a component, such as the system's permission requests, are popped and
        // skipped.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // The same intent is passed on so the new screen gets its extras. Null means the activity
        // started nothing, which tests assert to show a refusal.
        return intent == null ? null : start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null if no dialog has been shown.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static String text(Activity activity, int id) {
        // Searches from the content view down, so any id in the screen's layout is found.
        return text(activity.findViewById(android.R.id.content), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Selects the item of a spinner as a user would. */
    static void choose(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items must be Strings equal to the given text. After the index is selected, idle
            // lets the spinner's selection listener run.
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // Fails with the missing item instead of leaving the spinner on its old choice.
        throw new AssertionError(item + " is not offered");
    }

    /** Chooses 2019, Jan and the panchayat, village and SHG of the named SHG in the SHG form. */
    static void chooseShg(Activity form, String shg) {
        // Reads the group's panchayat and village from the phone's table, so downSync must have
        // run. For an unknown name the cursor is empty and getString throws.
        Cursor rs = db().rawQuery("select Panchayat_Name,Village_Name from MP_CC_CBO where Cbo_Name=?", new String[]{shg});
        rs.moveToFirst();
        // Chosen in the form's order, each followed by idle.
        choose(form, R.id.cmb_loan_entry_page_year, "2019");
        choose(form, R.id.cmb_loan_entry_page_month, "Jan");
        choose(form, R.id.cmb_loan_entry_page_panchayat, rs.getString(0));
        choose(form, R.id.cmb_loan_entry_page_village, rs.getString(1));
        choose(form, R.id.cmb_loan_entry_page_shg, shg);
    }

    static SQLiteDatabase db() {
        // Each call opens a new helper on the app's database.
        return new dbclass(app()).getWritableDatabase();
    }

    static int rows(String sql) {
        return db().rawQuery(sql, null).getCount();
    }

    static void addLocalUser(String active) {
        // Eleven columns. 'pass123' is the password the login tests type; active is '1' for a user
        // who may log in and '0' for one who may not.
        db().execSQL("insert into user_table values('Patna','Phulwari','Sunita Devi','BRLPS100001','CC','16/07/2018','pass123',?,'9430000001',?,'0')",
                new Object[]{DEVICE, active});
    }

    static void addLocalEntry(String cbo, String year, String month) {
        // Amounts 100, 90, 50 and 40 in column order. Cbo_Type follows the id prefix, so VO5001
        // gives VO and SHG1001 gives SHG.
        db().execSQL("insert into loan_entry_table values(?,?,?,'100','90','50','40','1/1/2019','BRLPS100001',?,?)",
                new Object[]{cbo, year, month, DEVICE, cbo.startsWith("VO") ? "VO" : "SHG"});
    }

    /** Downloads the groups of the registered CC onto the phone, as after a login. */
    static down_sync downSync() {
        // Sets the id as a login does; the down_sync screen reads it.
        user_info.emp_id = "BRLPS100001";
        return start(down_sync.class);
    }
}
