package com.example.cbo_fund_status_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class JobsTest extends AppTest {
    @Test
    public void launcherOpensHomePageAndShowChecksTheVersion() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        home_page home = (home_page) start(Class.forName(launch.getComponent().getClassName()).asSubclass(home_page.class), launch);
        assertEquals("Home Page", home.getSupportActionBar().getTitle());
        assertEquals("Show", text(home, R.id.btn_home_page_show_report));
        click(home, R.id.btn_home_page_show_report);
        assertTrue(next(home) instanceof after_proceed_page);
    }
}
