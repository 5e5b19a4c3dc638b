package io.cordova.hellocordova.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import io.cordova.hellocordova.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWebViewActivityTest {

    @Test
    public void showsTheUrlAndBackLeavesThePageHistoryBeforeClosing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWebViewActivity.class)
                .putExtra("url", "https://mall.example/index.html");
        AppWebViewActivity activity = Robolectric.buildActivity(AppWebViewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        assertEquals("https://mall.example/index.html", shadowOf(page).getLastLoadedUrl());

        // the user follows a link on the page
        shadowOf(page).pushEntryToHistory("https://mall.example/index.html");
        shadowOf(page).pushEntryToHistory("https://mall.example/goods/1.html");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
