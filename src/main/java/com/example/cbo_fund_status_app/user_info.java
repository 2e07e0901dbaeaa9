/*
 * Holds the signed-in user's details in static fields that any class can read, such as the
 * employee id that filters the server report.
 */
package com.example.cbo_fund_status_app;

public class user_info {
    public static String user_nm;
    public static String dist_nm;
    public static String block_nm;
    public static String emp_id;
    public static String device_id;
    public static String user_level;
    public static String mob_no;
    public static String user_id;
    public static String utype;
    public static int ind=0;
    public static int active;
}
