/*
 * Returns a calendar ID for writing events: the _ID of the first row the calendar provider
 * returns, or else the ID of a newly inserted local calendar named after ACCOUNT_NAME. It returns
 * -1 when the insert returns no URI or throws.
 */
package cn.fenritor.vip.ui.snwl.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 日历账户：有则用第一个，无则新建本地账户日历
 */
public class CalendarUtil {
    private static final String ACCOUNT_NAME = "snwl";

    public static int checkAndAddCalendarAccount(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                // Any existing calendar is used, not only one named after ACCOUNT_NAME. The
                // finally block closes the cursor even on this early return.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                }
            } finally {
                cursor.close();
            }
        }
        // Values for a visible local calendar with owner access and the device's default time
        // zone.
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // Inserting into Calendars requires acting as a sync adapter, which means setting
        // CALLER_IS_SYNCADAPTER along with the matching account name and type in the URI.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        try {
            Uri result = context.getContentResolver().insert(uri, value);
            // The new row's ID is the last path segment of the returned URI, so .../calendars/7
            // gives 7; a null URI gives -1.
            return result == null ? -1 : (int) Long.parseLong(result.getLastPathSegment());
        } catch (Exception e) {
            LogUtils.e("checkAndAddCalendarAccount", e.toString());
            return -1;
        }
    }
}
