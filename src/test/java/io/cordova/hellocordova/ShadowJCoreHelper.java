package io.cordova.hellocordova;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow: keeps the actions the push SDK hands to its core service instead of running them. */
@Implements(className = "cn.jpush.android.helper.JCoreHelper")
public class ShadowJCoreHelper {

    static String lastAction;
    static Bundle lastBundle;

    @Implementation
    public static void runActionWithService(Context context, String sdk, String action, Bundle bundle) {
        lastAction = action;
        lastBundle = bundle;
    }
}
