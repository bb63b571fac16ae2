/*
 * Defines int codes from 0 to 45 that tag events, grouped by name into login, order, admin,
 * employee and address actions. No value appears twice, so all of them can serve together as
 * switch case labels.
 */
package com.prilavia.w.sassandroid.constants;

public class EventMessage {
    /**
     * Zero is also the default of an int field that was never assigned, so such a field reads as
     * LOGIN.
     */
    public final static int LOGIN = 0;
    public final static int REQUEST_SUCCESS = 1;
    public final static int REQUEST_FAIL = 2;
    public final static int ADMIN_LOGIN = 3;
    public final static int ADMIN_SEACHER_ORDER = 4;
    public final static int VIEW_INIT=5;

    public final static int ORDER_NEW=6;
    public final static int ORDER_PROCESS=7;
    public final static int ORDER_FINSHED=8;
    public final static int ADMIN_PLACE_ORDER=9;
    public final static int VIEW_UPDATE=10;
    public final static int LOCATION_POSITION=11;
    public final static int LOCATION_NAME=12;
    public final static int ADMIN_TEST_ORDER=13;
    public final static int ORDER_REFRESH=14;
    public final static int TURN_TAB=15;

    /**
     * Employee codes start at 16, right after TURN_TAB ends the previous block at 15.
     */
    public final static int EMPLOYEE_LOGIN=16;
    public final static int EMPLOYEE_SEACHER_ORDER=17;
    public final static int EMPLOYEE_SERVER=18;
    public final static int EMPLOYEE_FINISH=19;
    public final static int ADMIN_TEST_ORDER_SURE=20;
    public final static int ADMIN_TEST_ORDER_DISTRIBUTION=21;
    public final static int ADMIN_TEST_ORDER_MODIFY=22;
    public final static int EMPLOYEE_TEST_ORDER_SURE=23;
    public final static int EMPLOYEE_TEST_ORDER_WORK=24;
    /**
     * Jumps from 24 to 26; no code in this class uses 25.
     */
    public final static int EMPLOYEE_TEST_ORDER_SERVER=26;
    public final static int EMPLOYEE_TEST_ORDER_SERVER_FINISH=27;
    public final static int ADDRESS_SEARCH=28;
    public final static int ADDRESS_DELETE=29;
    public final static int ADDRESS_UPDATE=30;
    public final static int ADDRESS_ADD=31;
    public final static  int ADMIN_SEARCHER_EMPLOYEE=32;
    public final static  int ADMIN_ORDER_SURE=33;
    public final static  int SERVICE_SEARCHER=34;
    public final static  int EMPLOYEE_DETAIL=35;
    public final static  int NOTICE_QUERY=36;
    public final static  int ORDER_BACK=37;
    public final static int ORDER_UPDATE=38;
    public final static int USER_SERVICED=39;
    public final static int APTITUDE_SEARCH=40;
    public final static  int DATE_ORDER_SEARCHER=41;
    public final static  int ONE_DATE_ORDER_SEARCHER=42;
    public final static  int CHANGE_EMPLOYEE_STATUS=43;
    public final static  int ORDER_OPRATE_EXIT=44;
    /**
     * 45 is the highest code. The values overlap the 1 to 5 range of BusEventMsg and
     * AudioConstant, so a bare int does not show which set it came from.
     */
    public final static  int ORDER_QUESTION=45;
}
