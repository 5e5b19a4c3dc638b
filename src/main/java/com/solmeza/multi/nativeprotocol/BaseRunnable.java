/*
 * Base for native-protocol runnables: it holds a main-thread Handler and serializes objects
 * through Gson into JSON bytes sent to the Protocol singleton with the event's index.
 */
package com.solmeza.multi.nativeprotocol;

import android.os.Handler;
import android.os.Looper;

import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.GsonUtil;

public class BaseRunnable {

    protected Handler mHandler;

    public BaseRunnable() {
        // Bound to the main looper, so anything posted through it runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

	protected int writeJsonData(Object obj, ProtocolEvt evt) {
		return Protocol.getInstance().WriteJsonData(
				ByteDataConvertUtil.getJsonByte(GsonUtil.toJson(obj)), evt.toIndex());
	}
	
	protected int writeJsonData(ProtocolEvt evt){
        return writeJsonData("{}", evt);
    }
}
