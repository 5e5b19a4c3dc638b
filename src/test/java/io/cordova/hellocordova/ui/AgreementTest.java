package io.cordova.hellocordova.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.webkit.WebView;

import io.cordova.hellocordova.R;
import io.cordova.hellocordova.ui.dialog.AggrementDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @After
    public void clearHost() {
        System.clearProperty("host.privacy.example");
    }

    @Test
    public void dialogReportsConfirmAndCancelAndIgnoresBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        AggrementDialog dialog = new AggrementDialog(host, AggrementDialog.TYPE_TWO_BT)
                .setConfirmClickListener(v -> clicks.add("confirm"))
                .setCancelClickListener(v -> clicks.add("cancel"))
                .setTitle("用户协议和隐私政策")
                .setMessage(new SpannableStringBuilder("请阅读《隐私政策》"));
        dialog.show();

        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());
        dialog.bt_cancel.performClick();
        dialog.bt_confirm.performClick();
        assertEquals(List.of("cancel", "confirm"), clicks);
        assertEquals("请阅读《隐私政策》", dialog.dialog_message.getText().toString());
    }

    @Test
    public void privacyPageComesFromTheHostSetting() {
        System.setProperty("host.privacy.example", "http://127.0.0.1:8182");
        AgreementWebViewActivity activity = Robolectric.buildActivity(AgreementWebViewActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8182/huodong/pdf/yinsi.html", shadowOf(page).getLastLoadedUrl());
    }
}
