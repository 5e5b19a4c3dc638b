/*
 * Handles a device's replies during a BLE bind handshake: a bind reply, an authorization reply and
 * a refusal. JSON replies are parsed, and their result codes update persisted flags in
 * BleSharedPreferences. Results go to the bind callback held by Protocol through runnables posted
 * to the mHandler inherited from BaseRunnable. A bind reply either completes binding or asks for
 * authorization, and bindAuthReply then completes a first bind. Both success paths share
 * bindSuccessHandle.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.DeviceAuthReply;
import com.solmeza.multi.entity.DeviceBindReply;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.nativeprotocol.BaseRunnable;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

public class BindPresenter extends BaseRunnable {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static BindPresenter instance;

    private BindPresenter() {
    }

    public static synchronized BindPresenter getInstance() {
        if (instance == null) {
            instance = new BindPresenter();
        }
        return instance;
    }

    /**
     * Looked up on each use rather than cached, so the posted runnable reaches whichever callback
     * Protocol holds when it runs.
     */
    private IBindCodeCallBack getIBindCodeCallBack() {
        return Protocol.getInstance().getIBindCodeCallBack();
    }

    public void requestBindDeviceReply(final String json) {
        // An empty reply is only logged, and no callback fires, so the listener hears nothing for
        // it.
        if (TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("请求绑定设备的回复json为空", MessageType.TYPE_BIND_INFO);
            return;
        }
        ProtocolUtils.getInstance().showMessage("请求绑定设备的回复json = " + json, MessageType.TYPE_BIND_INFO);
        DeviceBindReply replyData = GsonUtil.analysisJsonToObject(json, DeviceBindReply.class);
        // Set before the return code is checked, so it becomes true for failing replies as well.
        BleSharedPreferences.getInstance().setBindCmdRequestResult(true);
        boolean b = BleSharedPreferences.getInstance().getBindCmdRequestResult();
        ProtocolUtils.getInstance().showMessage("绑定次数,b = " + b, MessageType.TYPE_BIND_INFO);
        // Only code 0 counts as accepted; any other value, for example 1, leads to bindFail.
        if (replyData.getBind_ret_code() == 0) {
            // a non-zero auth length means the device still asks for an authorization step
            boolean isAuth = replyData.getAuth_length() == 0 ? false : true;
            // Persists whether authorization is still pending, for example true when auth_length
            // is 16 and false when it is 0.
            BleSharedPreferences.getInstance().setBindCode(isAuth);
            if (isAuth) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getIBindCodeCallBack() != null) {
                            getIBindCodeCallBack().bindAuth();
                        }
                    }
                });

            } else {
                // Runs before the callback is posted, so the bound state is already stored when
                // the listener is notified.
                bindSuccessHandle();
                // Each callback is posted to mHandler rather than called directly, and checks for
                // a null listener only when it runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getIBindCodeCallBack() != null) {
                            getIBindCodeCallBack().bindSuccess();
                        }
                    }
                });
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getIBindCodeCallBack() != null) {
                        getIBindCodeCallBack().bindFail();
                    }
                }
            });
        }
    }

    private void bindSuccessHandle() {
        ProtocolUtils.getInstance().showMessage("绑定成功", MessageType.TYPE_BIND_INFO);
        ProtocolUtils.getInstance().resetOffset();
        BleSharedPreferences.getInstance().setIsBind(true);
        // The address comes from BleManager's current connection, so this must run while that
        // device is still the connected one.
        BleSharedPreferences.getInstance().setBindDeviceAddr(BleManager.getInstance().getMac());
        BleSharedPreferences.getInstance().setIsFirst(false);
        // Reads the address back from preferences, so it adds the value just stored.
        ProtocolUtils.getInstance().addUserDeivce(BleSharedPreferences.getInstance().getBindDeviceAddr());
        BleSharedPreferences.getInstance().setIsBindRemoveHande(true);
    }

    public void bindAuthReply(final String json) {
        if (TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("绑定确认的回复json为空", MessageType.TYPE_BIND_INFO);
            return;
        }
        ProtocolUtils.getInstance().showMessage("绑定确认的回复json = " + json, MessageType.TYPE_BIND_INFO);
        DeviceAuthReply replyData = GsonUtil.analysisJsonToObject(json, DeviceAuthReply.class);
        ProtocolUtils.getInstance().showMessage("绑定确认的回复replyData = " + replyData.toString(), MessageType.TYPE_BIND_INFO);
        // An already-bound device is reconnecting, so the result is only logged, with no callback
        // and no change of state.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            if (replyData.getAuth_ret_code() == 0) {
                ProtocolUtils.getInstance().showMessage("重连授权成功", MessageType.TYPE_BIND_INFO);
            } else {
                ProtocolUtils.getInstance().showMessage("重连授权失败", MessageType.TYPE_BIND_INFO);
            }
        } else {
            if (replyData.getAuth_ret_code() == 0) {
                bindSuccessHandle();
                // On a first bind, the can-connect flag follows the authorization result: true on
                // code 0, false otherwise.
                BleSharedPreferences.getInstance().setIsCanConnect(true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getIBindCodeCallBack() != null) {
                            getIBindCodeCallBack().bindSuccess();
                        }
                    }
                });
            } else {
                BleSharedPreferences.getInstance().setIsCanConnect(false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getIBindCodeCallBack() != null) {
                            getIBindCodeCallBack().bindFail();
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes no reply data: it logs, drops the connection and then sets the refusal flag on
     * ProtocolUtils.
     */
    public void bindRefuseReply() {
        ProtocolUtils.getInstance().showMessage("绑定拒绝的回复", MessageType.TYPE_BIND_INFO);
        BleManager.getInstance().disconnectBluethoothConnection();
        ProtocolUtils.getInstance().isRefused = true;

    }
}
