/*
 * Robolectric tests that start MainActivity through Page and check what it does at launch and
 * through the Native_LocalStorage bridge event. Each test calls Page.start for a fresh activity,
 * which also stops the WebView the previous start left loading. The tests then inspect views, the
 * URLs recorded by the WebView shadow and the app_config preferences.
 */
package cn.fenritor.vip.ui.snwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLayoutLoadsLaunchUrlAndTellsThePagePushState() throws Exception {
        Page page = Page.start();

        assertEquals(View.GONE, page.activity.findViewById(R.id.open_web_url_activity_top1_layout).getVisibility());
        List<String> loaded = page.loaded();
        System.out.println("MainActivity started; the WebView was given: " + loaded);
        assertEquals("http://127.0.0.1:8080/fcapp/index.html", loaded.get(0));
        assertTrue(loaded.toString(), loaded.stream().anyMatch(u -> u.matches("javascript:registIDReceiveSuccess\\('ADM_\\w+'\\)")));
        assertTrue(loaded.toString(), loaded.contains("javascript:checkPushIsOpen('1')"));
    }

    @Test
    public void localStorageSetThenGetAnswersTheValue() throws Exception {
        Page page = Page.start();

        page.call("Native_LocalStorage", "{\"type\":\"set\",\"key\":\"k\",\"value\":\"v\"}");
        Page.Answer answer = page.call("Native_LocalStorage", "{\"type\":\"get\",\"key\":\"k\"}");

        assertEquals("v", answer.last());
        page.call("Native_LocalStorage", "{\"type\":\"set\",\"key\":\" \",\"value\":\"w\"}");
        // A key of a single space is neither stored nor answered: the get sends no callback
        // result, and the preference reads as Page.setting's empty default.
        assertTrue(page.call("Native_LocalStorage", "{\"type\":\"get\",\"key\":\" \"}").results.isEmpty());
        assertEquals("", Page.setting(" "));
    }
}
