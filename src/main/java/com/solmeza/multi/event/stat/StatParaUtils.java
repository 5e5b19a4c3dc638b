/*
 * Preferences store for the upload statistics, kept as a lazily created singleton bound to the
 * context from ProtocolUtils. It holds the last public IP found so that uploads can reuse it.
 */
package com.solmeza.multi.event.stat;

import android.content.Context;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.CommonPreferences;

class StatParaUtils extends CommonPreferences {
    private static final String SP_NAME = "LOG_STAT_PARAS";
    private static StatParaUtils instance;
    private static final  String KEY_LAST_IP = "last_ip";

    public void init(Context context) {
        super.init(context, SP_NAME);
    }

    public static final StatParaUtils getInstance() {
        if (instance == null) {
            instance = new StatParaUtils();
            instance.init(ProtocolUtils.getInstance().getContext());
        }
        return instance;
    }

    public String getLastIP(){
        // Returns an empty string when no IP has been saved yet.
        return getValue(KEY_LAST_IP,"");
    }

    public void saveLastIP(String ip){
        setValue(KEY_LAST_IP,ip);
    }

}
