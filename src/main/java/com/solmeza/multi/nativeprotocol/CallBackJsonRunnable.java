/*
 * Handles one JSON reply from the native protocol layer: the constructor stores the raw bytes,
 * event code and error code, and run() decodes and routes them. run() logs the event and resets
 * ActivityDataPresenter. It then checks the event against a fixed five-entry list of iBeacon
 * replies: those go to CustomPresenter through customFunctionHandle, and all others go to
 * baseFunctionHandle. baseFunctionHandle forwards each event to its presenter and then notifies
 * every registered ProtocalCallBack, while the iBeacon path notifies no callbacks. run() executes
 * synchronously on whatever thread calls it.
 */
package com.solmeza.multi.nativeprotocol;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.presenter.ActivityDataPresenter;
import com.solmeza.multi.presenter.BindPresenter;
import com.solmeza.multi.presenter.CommonPresenter;
import com.solmeza.multi.presenter.CustomPresenter;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.presenter.SwitchDataPresenter;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallBackJsonRunnable extends BaseRunnable {

	/**
	 * Raw reply bytes, decoded to a String once in run() and handed unchanged to the presenters.
	 */
	private byte[] jsonData;
	/**
	 * Native event code: mapped to a ProtocolEvt in run() and also passed as-is to each callback's
	 * onSysEvt.
	 */
	private int evt_type;
	/**
	 * Error code from the native side; some handlers receive only this and not the JSON.
	 */
	private int err;

	/**
	 * Stores the array reference without copying it, so any later change the caller makes to the
	 * bytes is what run() decodes.
	 */
	public CallBackJsonRunnable(byte[] jsonData, int evt_type, int err) {
		super();
		this.jsonData = jsonData;
		this.evt_type = evt_type;
		this.err = err;
	}

	/**
	 * The class does not implement Runnable, so callers must invoke this method directly; it logs,
	 * resets, then dispatches in that order.
	 */
	public void run() {
		// If valueOf yields null for an unknown code, contains returns false and the switch in
		// baseFunctionHandle throws NullPointerException before any callback runs.
		final ProtocolEvt evt = ProtocolEvt.valueOf(evt_type);
		final String jsonString = ByteDataConvertUtil.bytetoString(jsonData);
		ProtocolUtils.getInstance().showMessage(
				"处理JSON回调数据处理---->>><<<---处理JSON回调数据处理 evt_type = " + evt
						+ ", error = " + err, MessageType.TYPE_JSON);
		// Runs for every event before dispatch, whichever branch follows, including events
		// unrelated to activity data.
		ActivityDataPresenter.getInstance().setReset();
		// Linear scan of a freshly built five-entry list: IBEACON_GET_UUID_REPLY goes to
		// customFunctionHandle, while SET_CMD_UINT goes to baseFunctionHandle.
		if (getCustomFunction().contains(evt)) {
			customFunctionHandle(evt, jsonString);
		} else {
			baseFunctionHandle(evt, jsonString);
		}
	}
	
	/**
	 * Forwards each of the five iBeacon replies to CustomPresenter with the JSON string only; err
	 * is not passed on and no ProtocalCallBack is notified on this path.
	 */
	private void customFunctionHandle(ProtocolEvt evt, final String jsonString) {
		switch (evt) {
		case IBEACON_WRITE_HEAD_REPLY:
			ProtocolUtils.getInstance().showMessage(
					"JSON回调处理--->>> ble发起---写入Head", MessageType.TYPE_CUSTOM_FUNCATION);
			CustomPresenter.getInstance().writeHeadReply(jsonString);
			break;
		case IBEACON_WRITE_PASSWORD_REPLY:
			ProtocolUtils.getInstance().showMessage(
					"JSON回调处理--->>> ble发起---写入密码",
					MessageType.TYPE_CUSTOM_FUNCATION);
			CustomPresenter.getInstance().writePasswordReply(jsonString);
			break;
		case IBEACON_WRITE_UUID_REPLY:
			ProtocolUtils.getInstance().showMessage(
					"JSON回调处理--->>> ble发起---写入Uuid",
					MessageType.TYPE_CUSTOM_FUNCATION);
			CustomPresenter.getInstance().writeUuidReply(jsonString);
			break;
		case IBEACON_GET_HEAD_REPY:
			ProtocolUtils.getInstance().showMessage(
					"JSON回调处理--->>> ble发起---获取head",
					MessageType.TYPE_CUSTOM_FUNCATION);
			CustomPresenter.getInstance().getHeadReply(jsonString);
			break;
		case IBEACON_GET_UUID_REPLY:
			ProtocolUtils.getInstance().showMessage(
					"JSON回调处理--->>> ble发起---获取UUID",
					MessageType.TYPE_CUSTOM_FUNCATION);
			CustomPresenter.getInstance().getUuidReply(jsonString);
			break;
		default:
			break;
		}
	}

	/**
	 * Each case logs a label and calls one presenter method. Setting replies such as heart-rate
	 * interval or unit pass only err, and data replies such as live data or health sync pass only
	 * jsonString. Data-switch replies pass both, and bind refusal passes nothing. Unmatched events
	 * fall to default and still reach the callbacks below.
	 */
	private void baseFunctionHandle(ProtocolEvt evt, final String jsonString) {
		switch (evt) {
			case SET_HEART_RATE_INTERVAL:
				ProtocolUtils.getInstance().showMessage("JSON回调处理--->>>设置心率区间", MessageType.TYPE_JSON);
				CommonPresenter.getInstance().setHeartRateIntervalReply(err);
				break;
			case SET_HEART_RATE_MODE:
				ProtocolUtils.getInstance().showMessage("JSON回调处理--->>>设置心率模式", MessageType.TYPE_JSON);
				CommonPresenter.getInstance().setHeartRateModeReply(err);
				break;
			case SET_UP_HAND_GESTURE:
				ProtocolUtils.getInstance().showMessage("JSON回调处理--->>>设置抬碗识别", MessageType.TYPE_JSON);
				CommonPresenter.getInstance().setUpHandGestrueReply(err);
				break;
			case SET_CMD_UINT:
				ProtocolUtils.getInstance().showMessage("JSON回调处理--->>>设置单位",
						MessageType.TYPE_JSON);
				CommonPresenter.getInstance().setUnitReply(err);
				break;
			case SET_CMD_SHORTCUT:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 设置快捷方式", MessageType.TYPE_JSON);
				// Unlike the neighbouring setting replies, the shortcut reply hands over the JSON
				// body rather than err.
				CommonPresenter.getInstance().setShortCutReply(jsonString);
				break;
			case SET_CMD_WATCH_DIAL:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 设置表盘", MessageType.TYPE_JSON);
				CommonPresenter.getInstance().setWatchDialReply(err);
				break;
			case GET_LIVE_DATA:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 获取实时数据", MessageType.TYPE_JSON);
				CommonPresenter.getInstance().getLiveDataReply(jsonString);
				break;
			case JSON_SET_SCREEN_BRIGHTNESS:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 设置屏幕亮度", MessageType.TYPE_JSON);
				CommonPresenter.getInstance().getScreenBrightnessReply(err);
				break;
			case GET_HID_INFO:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 获取HID信息", MessageType.TYPE_JSON);
				CommonPresenter.getInstance().getHidInfoReply(jsonString);
				break;
			case SET_CMD_BP_MEASURE:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 血压测量", MessageType.TYPE_JSON);
				CommonPresenter.getInstance().bloodPressedMeasureReply(
						jsonString);
				break;
			case SET_CMD_BP_CAL:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 血压校准", MessageType.TYPE_JSON);
				CommonPresenter.getInstance().bloodPressedCalibrationReply(
						jsonString);
				break;
			// The four health sync events are logged under TYPE_SYNC_HEALTH and each passes only
			// the JSON to HealthDataPresenter.
			case TRAN_JSON_HEALTH_SPORT:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 同步运动数据", MessageType.TYPE_SYNC_HEALTH);
				HealthDataPresenter.getInstance().sportHealthDataReply(
						jsonString);
				break;
			case TRAN_JSON_HEALTH_SLEEP:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 同步睡眠数据", MessageType.TYPE_SYNC_HEALTH);
				HealthDataPresenter.getInstance().sleepHealthDataReply(
						jsonString);
				break;
			case TRAN_JSON_HEALTH_HR:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 同步心率数据", MessageType.TYPE_SYNC_HEALTH);
				HealthDataPresenter.getInstance().heartRateHealthDataReply(
						jsonString);
				break;
			case TRAN_JSON_HEALTH_BP:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 同步血压数据", MessageType.TYPE_SYNC_HEALTH);
				HealthDataPresenter.getInstance()
						.bloodPressedHealthDataReply(jsonString);
				break;
			// Progress, per-record completion and count replies go to ActivityDataPresenter, the
			// same presenter that run() reset just before dispatch.
			case SYNC_EVT_ACTIVITY_PROCESSING:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 同步活动数据进度", MessageType.TYPE_SYNC_HEALTH);
				ActivityDataPresenter.getInstance().syncActivityProcessBarReply(
						jsonString);
				break;
			case ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 每条数据同步完成的通知",
						MessageType.TYPE_SYNC_HEALTH);
				ActivityDataPresenter.getInstance().syncingActivityDataReply(
						jsonString);
				break;
			case JSON_GET_ACTIVITY_COUNT:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> 获取活动总数", MessageType.TYPE_SYNC_HEALTH);
				ActivityDataPresenter.getInstance().getActivityCountReply(
						jsonString);
				break;
			// App-initiated switch phases: each forwards both the JSON and err, so the presenter
			// receives the body whatever the error value is.
			case SWITCH_APP_START_REPLY:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> app发起---开始交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().appSwitchDataStartReply(
						jsonString, err);
				break;
			case SWITCH_APP_ING_REPLY:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> app发起---正在交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().appSwitchDataIngReply(
						jsonString, err);
				break;
			case SWITCH_APP_PAUSE_REPLY:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> app发起---暂停交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().appSwitchDataPauseReply(
						jsonString, err);
				break;
			case SWITCH_APP_RESTORE_REPLY:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> app发起---恢复交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().appSwitchDataRestoreReply(
						jsonString, err);
				break;
			case SWITCH_APP_END_REPLY:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> app发起---结束交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().appSwitchDataEndReply(
						jsonString, err);
				break;
			// Device-side notices within an app-started switch (pause, restore, end) are routed to
			// the app-side presenter methods with JSON and err.
			case SWITCH_APP_BLE_PAUSE:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> app发起---ble通知app暂停交换数据",
						MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance()
						.appSwitchDataBleNoticePauseReply(jsonString, err);
				break;
			case SWITCH_APP_BLE_RESTORE:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> app发起---ble通知app恢复交换数据",
						MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance()
						.appSwitchDataBleNoticeRestoreReply(jsonString, err);
				break;
			case SWITCH_APP_BLE_END:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> app发起---ble通知app结束交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance()
						.appSwitchDataBleNoticeEndReply(jsonString, err);
				break;
			// Device-initiated switch phases map to the ble-prefixed presenter methods, again with
			// JSON and err.
			case SWITCH_BLE_START:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> ble发起---开始交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().bleSwitchDataStartReply(
						jsonString, err);
				break;
			case SWITCH_BLE_ING:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> ble发起---正在交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().bleSwitchDataIngReply(
						jsonString, err);
				break;
			case SWITCH_BLE_PAUSE:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> ble发起---暂停交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().bleSwitchDataPauseReply(
						jsonString, err);
				break;
			case SWITCH_BLE_RESTORE:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> ble发起---恢复交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().bleSwitchDataRestoreReply(
						jsonString, err);
				break;
			case SWITCH_BLE_END:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> ble发起---结束交换数据", MessageType.TYPE_SWITCH_DATA);
				SwitchDataPresenter.getInstance().bleSwitchDataEndReply(
						jsonString, err);
				break;
			// Binding events: request and auth carry the JSON body, while refusal carries no data.
			case BIND_CMD_REQUEST:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> ble发起---请求绑定设备", MessageType.TYPE_BIND_INFO);
				BindPresenter.getInstance().requestBindDeviceReply(jsonString);
				break;
			case BIND_CMD_AUTH:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> ble发起---绑定确认", MessageType.TYPE_BIND_INFO);
				BindPresenter.getInstance().bindAuthReply(jsonString);
				break;
			case BIND_CMD_REFUSE:
				ProtocolUtils.getInstance().showMessage(
						"JSON回调处理--->>> ble发起---绑定拒绝", MessageType.TYPE_BIND_INFO);
				BindPresenter.getInstance().bindRefuseReply();
				break;
			default:
				break;
		}
		// Reached after every base event, handled or not; each callback gets the raw evt_type and
		// err, with the first and last arguments fixed at 0.
		CopyOnWriteArrayList<ProtocalCallBack> mCallBacks = Protocol
				.getInstance().getProtocalCallBack();
		ProtocolUtils.getInstance().showMessage(
				"mCallBacks is null = " + (null == mCallBacks ? "true" : "false"), MessageType.TYPE_JSON);
		// Iterating a CopyOnWriteArrayList walks a snapshot, so callbacks added or removed during
		// the loop do not affect this pass.
		if (null != mCallBacks) {
			for (ProtocalCallBack callback : mCallBacks) {
				callback.onSysEvt(0, evt_type, err, 0);
			}
		}
	}
	
	/**
	 * Rebuilt on every run() call. An event added here also needs a matching case in
	 * customFunctionHandle, or it falls silently to its default and never reaches
	 * baseFunctionHandle or the callbacks.
	 */
	private List<ProtocolEvt> getCustomFunction(){
		List<ProtocolEvt> list = new ArrayList<>();
		list.add(ProtocolEvt.IBEACON_WRITE_HEAD_REPLY);
		list.add(ProtocolEvt.IBEACON_WRITE_PASSWORD_REPLY);
		list.add(ProtocolEvt.IBEACON_WRITE_UUID_REPLY);
		list.add(ProtocolEvt.IBEACON_GET_HEAD_REPY);
		list.add(ProtocolEvt.IBEACON_GET_UUID_REPLY);
		return list;
	}
}
