/*
 * Robolectric tests that drive native features the way the web page does: Page.call sends a bridge
 * action name with a JSON string and returns an Answer holding what was sent back. Page.Server
 * serves registered bodies over local HTTP and records the Cookie headers it receives. The tests
 * cover attachment download and opening, calendar insert and delete, the image picker and camera,
 * per-member fingerprint records and checks, and saving pictures. Tests that need storage call
 * grantStorage first, while the permission tests leave it ungranted to reach the explanation
 * dialog. Every test that starts a server stops it at the end.
 */
package cn.fenritor.vip.ui.snwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.fenritor.vip.ui.snwl.entity.LoginResponse;
import cn.fenritor.vip.ui.snwl.libary.photo.PhotoPickerActivity;
import cn.fenritor.vip.ui.snwl.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    /**
     * Grants both storage permissions on the shadowed application so the bridge calls go straight
     * to their work without the explanation dialog.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Builds the attachment JSON with one fjjh entry: tpdz is the file URL on the server, fjlx the
     * type string, fjmc the name and origin the server root; name "a.pdf" gives a tpdz ending in
     * "/a.pdf".
     */
    static String attachment(Page.Server server, String name, String type) {
        return "{\"fjjh\":[{\"tpdz\":\"" + server.url("/" + name) + "\",\"fjlx\":\"" + type + "\",\"fjmc\":\"" + name + "\",\"origin\":\"" + server.url("") + "\"}]}";
    }

    @Test
    public void accessoryIsDownloadedWithTheSessionCookieAndOpenedByType() throws Exception {
        grantStorage();
        Page.Server server = new Page.Server();
        server.bodies.put("/a.pdf", "%PDF".getBytes());
        Page page = Page.start();
        // The session cookie is set on the web view's cookie manager for the server root, and the
        // assertion on server.cookies below shows the download request carried it.
        page.appView().getCookieManager().setCookie(server.url(""), "FCC_SESSION=s1");
        page.call("Native_AccessoryLook", attachment(server, "a.pdf", "pdf"));
        // The download finishes on another thread, so the test polls with Page.await until an
        // activity start has been recorded.
        assertTrue(Page.await(() -> shadowOf(page.activity).peekNextStartedActivity() != null));
        Intent open = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("FCC_SESSION=s1", server.cookies.get(0));
        // The saved path is stored under FILE_DOWNLOAD_LOCATION, and the file's length of 4
        // matches the bytes of "%PDF", showing the body was written in full.
        assertTrue(Page.setting("FILE_DOWNLOAD_LOCATION").endsWith("/FILE_DOWNLOAD_LOCATION/a.pdf"));
        assertEquals(4, new File(Page.setting("FILE_DOWNLOAD_LOCATION")).length());

        // Each pair is an fjlx value and the MIME type the opening intent must carry; docx, for
        // example, must open as application/msword.
        String[][] types = {{"docx", "application/msword"}, {"xls", "application/vnd.ms-excel"}, {"png", "image/*"}, {"txt", "text/plain"}, {"ppt", "application/vnd.ms-powerpoint"}};
        for (String[] type : types) {
            server.bodies.put("/f." + type[0], new byte[]{1});
            page.call("Native_AccessoryLook", attachment(server, "f." + type[0], type[0]));
            assertTrue(Page.await(() -> shadowOf(page.activity).peekNextStartedActivity() != null));
            assertEquals(type[1], shadowOf(page.activity).getNextStartedActivity().getType());
        }
        server.http.stop(0);
    }

    @Test
    public void failedDownloadsAndUnsupportedTypesAreToldToTheUser() throws Exception {
        grantStorage();
        Page.Server server = new Page.Server();
        Page page = Page.start();
        page.call("Native_AccessoryLook", attachment(server, "missing.pdf", "pdf"));
        // No body is registered for missing.pdf, and the page is expected to end with the
        // download-failure toast.
        assertTrue(Page.await(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast())));
        page.call("Native_AccessoryLook", attachment(server, "a.zip", "zip"));
        // The zip case is checked without waiting, so the unsupported-type toast must appear
        // during the call itself.
        assertEquals("暂不支持打开此类文件", ShadowToast.getTextOfLatestToast());
        server.http.stop(0);
    }

    @Test
    public void storageIsExplainedOnceThenTheUserIsSentToSettings() throws Exception {
        Page.Server server = new Page.Server();
        Page page = Page.start();
        page.call("Native_AccessoryLook", attachment(server, "a.pdf", "pdf"));
        // With storage not granted, the call first shows the explanation dialog, and agreeing must
        // lead to a system request with code 989.
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(989, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        // After that request has been made, a second call shows the toast sending the user to
        // settings instead of explaining again.
        page.call("Native_AccessoryLook", attachment(server, "a.pdf", "pdf"));
        assertEquals("请到设置-应用管理-权限管理中开启“读写手机存储”权限！", ShadowToast.getTextOfLatestToast());
        server.http.stop(0);
    }

    @Test
    public void calendarEventsAreInsertedWithAReminderAndDeletedByTitle() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Page page = Page.start();
        ShadowContentResolver resolver = shadowOf(page.activity.getContentResolver());
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(java.util.Arrays.asList(CalendarContract.Calendars._ID));
        // A single calendar with _ID 3, which the inserted event must reference as its
        // CALENDAR_ID.
        calendars.setResults(new Object[][]{{3}});
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        page.call("Native_LocalNotification", "{\"opt\":\"I\",\"lzbt\":\"Flight\",\"lznr\":\"Board at 5\",\"lzsj\":\"26-12-20 17:00:00\"}");
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // The event must be the second-to-last insert and the reminder the last, so the event
        // insert has to come directly before the reminder insert.
        ShadowContentResolver.InsertStatement event = inserts.get(inserts.size() - 2);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getUri());
        assertEquals("Flight", event.getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(3, (int) event.getContentValues().getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(inserts.size() - 1).getUri());

        RoboCursor events = new RoboCursor();
        events.setColumnNames(java.util.Arrays.asList(CalendarContract.Events._ID, CalendarContract.Events.TITLE));
        // For delete by title, the events cursor holds one row with _ID 7 and title "Flight", so
        // the deleted URI is the events URI with "/7" appended.
        events.setResults(new Object[][]{{7, "Flight"}});
        resolver.setCursor(CalendarContract.Events.CONTENT_URI, events);
        page.call("Native_LocalNotification", "{\"opt\":\"D\",\"lzbt\":\"Flight\"}");
        assertEquals(CalendarContract.Events.CONTENT_URI + "/7", resolver.getDeletedUris().get(0).toString());
    }

    @Test
    public void refusedCalendarPermissionIsToldToTheUser() throws Exception {
        Page page = Page.start();
        page.call("Native_LocalNotification", "{\"opt\":\"D\",\"lzbt\":\"Flight\"}");
        // Calendar permission is not granted here, so the explanation dialog appears, and pressing
        // its negative button must produce a toast beginning with the calendar-refused text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您拒绝了日历权限"));
    }

    @Test
    public void imagePickerGivesThePageBase64OfTheChosenPictures() throws Exception {
        grantStorage();
        android.content.ContentValues image = new android.content.ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting a MediaStore row yields a DATA path; writing three bytes there gives the
        // picker a real file to read back.
        android.database.Cursor row = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File picture = new File(row.getString(0));
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{9, 8, 7});
        Page page = Page.start();
        Page.Answer answer = page.call("Native_GetImagePicker", "{\"maxCount\":\"3\",\"outputType\":\"1\"}");
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        PhotoPickerActivity screen = Robolectric.buildActivity(PhotoPickerActivity.class, picker.intent).setup().get();
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        // With one picture, the grid has two items: position 1 is the picture, and position 0 is
        // the entry the second part uses to start the camera.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // The first child of the picker layout confirms the selection, and its result is then fed
        // back into the page activity.
        root.getChildAt(0).performClick();
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // With outputType "1", the answer is a JSON array of Base64 strings of the file bytes,
        // here the three bytes written above.
        assertEquals("[\"" + Base64.encodeToString(new byte[]{9, 8, 7}, Base64.NO_WRAP) + "\"]", answer.last());

        // Registering an activity for IMAGE_CAPTURE lets the picker's first grid item start a
        // capture.
        Page.install("com.android.camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        answer = page.call("Native_GetImagePicker", "{\"maxCount\":\"1\",\"outputType\":\"1\"}");
        picker = shadowOf(page.activity).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(PhotoPickerActivity.class, picker.intent).setup().get();
        ((GridView) ((LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        android.net.Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target must be a FileProvider URI under the app's authority; the test writes
        // two bytes to the file named by the URI's last segment in the app's Pictures folder, and
        // the page must get exactly those bytes back.
        assertEquals("cn.fenritor.vip.ui.snwl.fileprovider", output.getAuthority());
        Files.write(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), new byte[]{5, 6});
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("[\"" + Base64.encodeToString(new byte[]{5, 6}, Base64.NO_WRAP) + "\"]", answer.last());
    }

    @Test
    public void fingerprintIsSupportedSavedValidatedAndDeletedPerMember() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // A detected reader, one enrolled fingerprint and a secure keyguard make CheckSupport
        // report support "1".
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Page page = Page.start();
        // The member travels as a JSON string inside the JSON argument, hence the doubly escaped
        // quotes; it carries clkid c1 and hyid h1.
        String member = ",\"member\":\"{\\\"clkid\\\":\\\"c1\\\",\\\"hyid\\\":\\\"h1\\\"}\"";
        assertEquals("{\"support\":\"1\",\"open\":\"0\"}", page.call("Native_FingerPrints", "{\"func\":\"CheckSupport\"" + member + "}").last());
        page.call("Native_FingerPrints", "{\"func\":\"SaveFingerPrint\"" + member + "}");
        // Saving the same member twice must leave a single entry under ZWKQLOGINLIST.
        page.call("Native_FingerPrints", "{\"func\":\"SaveFingerPrint\"" + member + "}");
        assertEquals(1, SharedPreferencesUtils.<List<LoginResponse>>getObject("ZWKQLOGINLIST", null).size());
        assertEquals("{\"support\":\"1\",\"open\":\"1\"}", page.call("Native_FingerPrints", "{\"func\":\"CheckSupport\"" + member + "}").last());
        // A member with the same clkid but no hyid is not found, so open stays "0".
        assertEquals("{\"support\":\"1\",\"open\":\"0\"}", page.call("Native_FingerPrints", "{\"func\":\"CheckSupport\",\"member\":\"{\\\"clkid\\\":\\\"c1\\\"}\"}").last());

        Page.Answer valid = page.call("Native_FingerPrints", "{\"func\":\"FingerprintValid\"" + member + "}");
        // The shadow reports a matching finger, which must make FingerprintValid answer "1".
        fingerprints.authenticationSucceeds();
        assertEquals("1", valid.last());

        Page.Answer pay = page.call("Native_FingerPrints", "{\"func\":\"FingerprintValid_Pay\",\"isUseMobile\":\"1\"" + member + "}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("123456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("123456", pay.last());

        page.call("Native_FingerPrints", "{\"func\":\"DeleteFingerPrint\"" + member + "}");
        // After DeleteFingerPrint, the same member is no longer found, so open returns to "0".
        assertEquals("{\"support\":\"1\",\"open\":\"0\"}", page.call("Native_FingerPrints", "{\"func\":\"CheckSupport\"" + member + "}").last());
    }

    @Test
    public void savePictureStoresItInPicturesWithTheSessionCookie() throws Exception {
        grantStorage();
        Page.Server server = new Page.Server();
        server.bodies.put("/p.jpg", new byte[]{1, 2});
        // WXXTFWDZ points at the server and the cookie is set for its root; the test then checks
        // that this cookie reaches the picture request.
        Page.settings("WXXTFWDZ", server.url("/fcapp"));
        Page page = Page.start();
        page.appView().getCookieManager().setCookie(server.url("/"), "FCC_SESSION=s2");
        page.call("Native_SavePicture", "{\"file\":\"" + server.url("/p.jpg") + "\",\"picName\":\"x\"}");
        assertTrue(Page.await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast())));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        // The saved name must be a fixed prefix, the given picName, an eight-digit and a six-digit
        // group, and the ".jpg" suffix.
        assertTrue(saved[0].getName().matches("FENRITOR_x_\\d{8}_\\d{6}\\.jpg"));
        assertEquals("FCC_SESSION=s2", server.cookies.get(0));
        server.http.stop(0);
    }
}
