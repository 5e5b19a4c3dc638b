// Stand-in for the JPush cloud, which can't be had: a Robolectric shadow of the push SDK's way to
// its core service and cloud (cn.jpush.android.helper.JCoreHelper). The first action that comes
// with a context registers the app under a new registration id; push() delivers what the cloud
// would send as the SDK's broadcasts (message, notification, the user opening it).
package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "cn.jpush.android.helper.JCoreHelper")
public class PushCloud {

    /** The SDK's last action handed to its core service, and its arguments. */
    public static String lastAction;
    public static Bundle lastBundle;
    private static String registrationId;

    @Resetter
    public static void reset() {
        lastAction = null;
        lastBundle = null;
        registrationId = null;
    }

    @Implementation
    public static void runActionWithService(Context context, String sdk, String action, Bundle bundle) {
        lastAction = action;
        lastBundle = bundle;
        if (registrationId == null && context != null) {
            registrationId = Long.toHexString(new SecureRandom().nextLong());
            Bundle extras = new Bundle();
            extras.putString("cn.jpush.android.REGISTRATION_ID", registrationId);
            push(context, "cn.jpush.android.intent.REGISTRATION", extras);
        }
    }

    @Implementation
    public static String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    /** Sends one of the SDK's broadcasts (cn.jpush.android.intent.*) to the app's receivers. */
    public static void push(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
        context.sendBroadcast(intent.putExtras(extras));
    }
}
