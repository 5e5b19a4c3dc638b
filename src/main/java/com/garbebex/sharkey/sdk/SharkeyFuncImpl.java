package com.garbebex.sharkey.sdk;

import android.content.Context;

import com.garbebex.sharkey.sdk.api.comm.ISharkeyCommApi;
import com.garbebex.sharkey.sdk.api.comm.SharkeyCommApiImpl;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnApi;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyScanApi;
import com.garbebex.sharkey.sdk.api.conn.SharkeyConnImpl;
import com.garbebex.sharkey.sdk.api.conn.SharkeyScanImpl;
import com.garbebex.sharkey.sdk.api.pedo.ISharkeyPedoApi;
import com.garbebex.sharkey.sdk.api.pedo.SharkeyPedoApiImpl;
import com.garbebex.sharkey.sdk.api.sleep.ISharkeySleepApi;
import com.garbebex.sharkey.sdk.api.sleep.SharkeySleepApiImpl;
import com.garbebex.sharkey.utils.AppContext;

/**
 * init must run first, with the application context.
 */
public class SharkeyFuncImpl implements ISharkeyFunc {
    private static final SharkeyFuncImpl INSTANCE = new SharkeyFuncImpl();

    private SharkeyFuncImpl() {
    }

    public static void init(Context context) {
        AppContext.init(context);
    }

    public static ISharkeyFunc getIns() {
        return INSTANCE;
    }

    @Override
    public ISharkeyConnApi conn() {
        return SharkeyConnImpl.getInstance();
    }

    @Override
    public ISharkeyScanApi scan() {
        return SharkeyScanImpl.createScanApi();
    }

    @Override
    public ISharkeyCommApi comm() {
        return SharkeyCommApiImpl.getInstance();
    }

    @Override
    public ISharkeyPedoApi pedo() {
        return SharkeyPedoApiImpl.getInstance();
    }

    @Override
    public ISharkeySleepApi sleep() {
        return SharkeySleepApiImpl.getInstance();
    }

    public static class AppContextHolder {
        private static final AppContextHolder HOLDER = new AppContextHolder();

        public static AppContextHolder getInstance() {
            return HOLDER;
        }

        public Context getContext() {
            return AppContext.getContext();
        }
    }
}
