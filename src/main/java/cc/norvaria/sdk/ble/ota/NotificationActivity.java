package cc.norvaria.sdk.ble.ota;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 点击升级通知时打开:把App带到前台后关闭自己
 */
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                startActivity(intent);
            }
        }
        finish();
    }
}
