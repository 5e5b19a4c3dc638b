package com.zalvelio.sportwatch.ble;

import android.text.format.DateFormat;

import com.zalvelio.sportwatch.ble.action.bpm.ReadBpmDataAction;
import com.zalvelio.sportwatch.ble.action.bpm.ReadBpmFileListAction;
import com.zalvelio.sportwatch.ble.action.bpm.ReadBpmTimeRangeAction;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.TimeRange;
import com.zalvelio.sportwatch.ble.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.action.gps.GpsCheckinAction;
import com.zalvelio.sportwatch.ble.action.gps.GpsCountDataAction;
import com.zalvelio.sportwatch.ble.action.gps.GpsLocusAction;
import com.zalvelio.sportwatch.ble.action.gps.GpsNewDataAction;
import com.zalvelio.sportwatch.ble.action.gps.GpsSummaryListAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCheckinHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsLocusHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder;
import com.zalvelio.sportwatch.ble.action.step.StepCheckinAction;
import com.zalvelio.sportwatch.ble.action.step.StepCountAction;
import com.zalvelio.sportwatch.ble.action.step.StepNewDataAction;
import com.zalvelio.sportwatch.ble.action.step.StepPackageAction;
import com.zalvelio.sportwatch.ble.action.step.StepSummaryListAction;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCheckinHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.action.setting.handshake.AltitudeAction;
import com.zalvelio.sportwatch.ble.action.setting.handshake.BirthdayClockAction;
import com.zalvelio.sportwatch.ble.action.setting.handshake.BooleanStringAction;
import com.zalvelio.sportwatch.ble.action.setting.handshake.ChangeWatchIdAction;
import com.zalvelio.sportwatch.ble.action.setting.handshake.DayClockAction;
import com.zalvelio.sportwatch.ble.action.handshake.HrAlarmAction;
import com.zalvelio.sportwatch.ble.action.handshake.PhoneHandshakeAction;
import com.zalvelio.sportwatch.ble.action.handshake.SeatTokenAction;
import com.zalvelio.sportwatch.ble.action.handshake.SpeedAction;
import com.zalvelio.sportwatch.ble.action.setting.handshake.SportTargetAction;
import com.zalvelio.sportwatch.ble.action.setting.handshake.SportTypeAction;
import com.zalvelio.sportwatch.ble.action.setting.handshake.StringSettingAction;
import com.zalvelio.sportwatch.ble.action.handshake.SyncTimeAction;
import com.zalvelio.sportwatch.ble.action.handshake.TargetTimeAction;
import com.zalvelio.sportwatch.ble.action.timesync.S3ResultStateAction;
import com.zalvelio.sportwatch.ble.action.timesync.SetDeviceTimeAction;
import com.zalvelio.sportwatch.ble.action.timesync.SyncCurrentTimeAction;
import com.zalvelio.sportwatch.ble.action.device.ClearMatchCodeAction;
import com.zalvelio.sportwatch.ble.action.device.DeviceStatusAction;
import com.zalvelio.sportwatch.ble.action.device.GpsOpenStatusAction;
import com.zalvelio.sportwatch.ble.action.device.ReadWatchIdNameAction;
import com.zalvelio.sportwatch.ble.action.device.SendMatchCodeAction;
import com.zalvelio.sportwatch.ble.action.device.WatchTimeAction;
import com.zalvelio.sportwatch.ble.util.CallbackDispatcher;
import com.zalvelio.sportwatch.ble.util.ParamValidator;
import com.zalvelio.sportwatch.ble.callback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

import java.util.List;
import java.util.Map;

/**
 * Static entry points that build one action, attach the callback and enqueue it on the BleManager2
 * singleton. A true return only means the action was queued.
 */
public class BluetoothLERequest {

    // 通知回调：参数无效
    private static <T> void callbackInvalidParamsFail(OnBleRequestCallback<T> cb) {
        // Invalid parameters are reported through the dispatcher, so the callback still arrives
        // asynchronously even though the method returns false at once.
        CallbackDispatcher.getInstance().post(new InvalidParamsTask(cb));
    }
	
	/**
	 * change the watch id
	 * 修改手表ID
	 * @param code
	 * @param cb callback
	 * @return Submit result
	 */
	public static boolean changeWatchId(String code, OnBleRequestCallback<Boolean> cb) {
		ChangeWatchIdAction action = ChangeWatchIdAction.create(code);
		action.setCallback(cb);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * check if watch has new gps data
	 * 检查是否有GPS的新数据
	 * @param cb callback, true if have new data
	 * @return Submit result
	 */
	public static boolean checkGpsNewData(OnBleRequestCallback<Boolean> cb) {
		GpsNewDataAction action = GpsNewDataAction.create();
		action.setCallback(cb);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * 检查S3 手表是否是结算状态
	 * @param callback
	 * @return Submit result
	 */
	public static boolean checkS3IsResultState(final OnBleRequestCallback<Boolean> callback) {
		S3ResultStateAction action = new S3ResultStateAction();
		action.setCallback(callback);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * check if watch has new step data
	 * 检查是否有Step的新数据
	 * @param cb callback, true if have new data
	 * @return Submit result
	 */
	public static boolean checkStepNewData(final OnBleRequestCallback<Boolean> cb) {
		StepNewDataAction action = StepNewDataAction.create();
		action.setCallback(cb);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * clear the matchcode of the Bluetooth LE device
     * 清除蓝牙LE设备的匹配码
	 * @param listener
	 * @return Submit result
	 */
	public static boolean clearMatchCode(OnBleRequestCallback<String> listener) {
		ClearMatchCodeAction action = new ClearMatchCodeAction();
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

    /**
     * get the detail  of  bpm  file
     * 获取指定BPM文件详情
     * @param bPMFileNameHolder bpm file
     * @param listener callback, non-null if get bpm file detail data success
     * @return Submit result
     */
    public static boolean getBPMFileData(FileBPMNameHolder bPMFileNameHolder, OnBleRequestCallback<FileBPMDataHolder> listener, OnBleProgressListener proListener) {
        if (bPMFileNameHolder == null) {
            callbackInvalidParamsFail(listener);
            return false;
        }
        ReadBpmDataAction action = ReadBpmDataAction.create(bPMFileNameHolder);
        action.setCallback(listener);
        action.setProgressListener(proListener);
        BleManager2 mgr = BleManager2.getInstance();
        return mgr.enqueueAction(action);
    }

    /**
     * get the detail in the time range of  bpm  file
     * 获取指定BPM文件时间范围内的详情
     * @param bPMFileNameHolder bpm file
     * @param listener callback, non-null if get bpm file detail data success
     * @return Submit result
     */
    public static boolean getBPMFileRangeData(FileBPMNameHolder bPMFileNameHolder, final TimeRange timeRangeStart,final TimeRange timeRangeEnd, OnBleRequestCallback<FileBPMDataHolder> listener, OnBleProgressListener proListener) {
        // Both a null file and a range rejected by ParamValidator fail before anything is queued.
        if (bPMFileNameHolder == null || !ParamValidator.isValidRange(timeRangeStart,timeRangeEnd)) {
            callbackInvalidParamsFail(listener);
            return false;
        }
        ReadBpmTimeRangeAction action = ReadBpmTimeRangeAction.create(bPMFileNameHolder, timeRangeStart,timeRangeEnd);
        action.setCallback(listener);
        action.setProgressListener(proListener);
        BleManager2 mgr = BleManager2.getInstance();
        return mgr.enqueueAction(action);
    }

    /**
     * get the summary list of  bpm
     * 获取BPM文件列表
     *
     * @param listener callback, non-null if get bpm summary list success
     * @return Submit result
     */
    public static boolean getBPMSummaryList(OnBleRequestCallback<List<FileBPMNameHolder>> listener) {
        ReadBpmFileListAction action = ReadBpmFileListAction.create();
        action.setCallback(listener);
        BleManager2 mgr = BleManager2.getInstance();
        return mgr.enqueueAction(action);
    }

	/**
	 * get the watch type and current status
	 * 获取手表的型号和状态
	 * @param listener
	 * @return Submit result
	 */
	public static boolean getDeviceTypeAndStatus(OnBleRequestCallback<WatchTypeHolder> listener) {
		DeviceStatusAction action = new DeviceStatusAction();
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * Read the detail of the gps check-in file
	 * 读取GPS对应文件的详细Checkin 信息
	 * @param gpsSummary: the gps file 
	 * @param listener: callback，if success the parameter is non-null
	 * @param proListener
	 * @return Submit result
	 */
	public static boolean getGpsCheckinData(FileGpsSummaryHolder gpsSummary, OnBleRequestCallback<List<FileGpsCheckinHolder>> listener, OnBleProgressListener proListener) {
		if (null == gpsSummary) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		GpsCheckinAction action = GpsCheckinAction.create(gpsSummary);
		action.setCallback(listener);
		action.setProgressListener(proListener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * Read the detail of the gps summary count file
	 * 读取GPS对应文件的快照
	 * @param gpsSummary: the gps file 
	 * @param listener: callback
	 * @return Submit result
	 */
	public static boolean getGpsCountData(FileGpsSummaryHolder gpsSummary, OnBleRequestCallback<FileGpsCountDataHolder> listener) {
		if (null == gpsSummary) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		// This overload does not read the count file directly: it first queues a device type and
		// status request, and the adapter continues from that result.
		GpsCountAdapter callbackAdapter = new GpsCountAdapter(gpsSummary, listener);
		return getDeviceTypeAndStatus(callbackAdapter);
	}

	/**
	 * Read the detail of the gps summary count file
	 * 读取GPS对应文件的快照
	 * @param gpsSummary: the gps file
	 * @param flag
	 * @param listener: callback
	 * @return Submit result
	 */
	public static boolean getGpsCountData(FileGpsSummaryHolder gpsSummary, boolean flag, OnBleRequestCallback<FileGpsCountDataHolder> listener) {
		if (null == gpsSummary) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		GpsCountDataAction action = GpsCountDataAction.create(gpsSummary, flag);
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	//该接口已经废除，访问该接口直接返回true
	@Deprecated
	public static boolean getGpsFileEnd(OnBleRequestCallback<Boolean> listener){
		// Nothing is queued: the listener is told success on its own thread.
		new NotifySuccessThread(listener).start();
		return true;
	}

	//该接口已经废除，访问该接口直接返回true
	@Deprecated
	public static boolean getGpsFileStart(OnBleRequestCallback<Boolean> listener){
		// As with getGpsFileEnd, nothing is queued and success is reported.
		new NotifySuccessAltThread(listener).start();
		return true;
	}

	/**
	 * get gps trajectory data
	 * 获取GPS运动的轨迹
	 * @param gpsSummaryData: the gps file
	 * @param listener: callback，if success the parameter is non-null
	 * @param proListener
	 * @return Submit result
	 */
	public static boolean getGpsLocusData(FileGpsCountDataHolder gpsSummaryData, final OnBleRequestCallback<FileGpsLocusHolder> listener, final OnBleProgressListener proListener) {
		if (null == gpsSummaryData) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		// The file name is taken from the count data holder, so that holder must come from a
		// previous count request.
		GpsLocusAction action = GpsLocusAction.create(gpsSummaryData.getFileNameHolder(), gpsSummaryData);
		action.setCallback(listener);
		action.setProgressListener(proListener);
		BleManager2 mgr =BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * get gps trajectory data
	 * 获取GPS运动的轨迹(过滤无效数据)
	 * @param gpsSummaryData: the gps file
	 * @param listener: callback，if success the parameter is non-null
	 * @param proListener
	 * @return Submit result
	 */
	public static boolean getGpsLocusDataFilteInvalidData(FileGpsCountDataHolder gpsSummaryData, final OnBleRequestCallback<FileGpsLocusHolder> listener, final OnBleProgressListener proListener) {
		if (null == gpsSummaryData) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		GpsLocusAction action = GpsLocusAction.create(gpsSummaryData.getFileNameHolder(), gpsSummaryData);
		// The caller's listener is wrapped so that it receives the track only after the filter
		// callback has handled it.
		GpsLocusFilterCallback callback = new GpsLocusFilterCallback(listener);
		action.setCallback(callback);
		action.setProgressListener(proListener);
		BleManager2 mgr =BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * get gps open status
	 * 获取GPS开启状态
	 *
	 * @param listener callback
	 * @return Submit result
	 */
	public static boolean getGpsOpenStatus(final OnBleRequestCallback<Boolean> listener) {
		GpsOpenStatusAction action = new GpsOpenStatusAction();
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * get the summary list of gps sport on the watch
     * 获取GPS运动历史记录摘要列表
	 * @param listener callback
	 * @return Submit result
	 */
	public static boolean getGpsSummaryList(OnBleRequestCallback<List<FileGpsSummaryHolder>> listener) {
		GpsSummaryListAction action = GpsSummaryListAction.create();
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * get the step count check-in file's detail data
	 * 获取摘要的checkin信息
	 * @param fileSummary step count summary 运动数据摘要
	 * @param listener callback,if success the parameter is non-null
	 * @param proListener
	 * @return Submit result
	 */
	public static boolean getStepCheckinData( FileStepSummaryHolder fileSummary, OnBleRequestCallback<Map<String, FileStepCheckinHolder>> listener,final OnBleProgressListener proListener) {
		if (null == fileSummary) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		StepCheckinAction action = StepCheckinAction.create(fileSummary);
		action.setCallback(listener);
		action.setProgressListener(proListener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * get count data of the step file
	 * 获取运动的快照数据
	 * @param summary
	 * @return Submit result
	 */
	public static boolean getStepCountData(FileStepSummaryHolder summary, OnBleRequestCallback<FileStepCountDataHolder> listener) {
		// Defaults isEzon6 to false.
		return getStepCountData(summary, false, listener);
	}

	/**
	 * get count data of the step file
	 * @param summary step count file
	 * @param isEzon6
	 * @return Submit result
	 */
	public static boolean getStepCountData(FileStepSummaryHolder summary, boolean isEzon6, OnBleRequestCallback<FileStepCountDataHolder> listener) {
		if (null == summary) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		StepCountAction action = StepCountAction.create(summary, isEzon6);
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * get the detail data of the step file
	 * 获得文件的详细数据
	 * @param stepSummaryData step count file
	 * @param isEzon6
	 * @param callback 回调
	 * @return Submit result
	 */
	public static boolean getStepData(FileStepSummaryHolder stepSummaryData, boolean isEzon6, OnBleRequestCallback<FileStepDataHolder> callback, final OnBleProgressListener proListener) {
		if (null == stepSummaryData) {
			callbackInvalidParamsFail(callback);
			return false;
		}
		StepPackageAction action = StepPackageAction.create(stepSummaryData, isEzon6);
		action.setCallback(callback);
		action.setProgressListener(proListener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * get step summary list
	 * 获取运动记录摘要列表
	 * @param isEzon6
	 * @param listener callback
	 * @return Submit result
	 */
	public static boolean getStepSummaryList(boolean isEzon6, OnBleRequestCallback<List<FileStepSummaryHolder>> listener) {
		StepSummaryListAction action = StepSummaryListAction.create(isEzon6);
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * get current date time on watch
	 * 获取手表的当前时间
	 * @param listener
	 * @return Submit result
	 */
	public static boolean getWatchTime(OnBleRequestCallback<TimeHolder> listener) {
		WatchTimeAction action = new WatchTimeAction();
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}


	/**
	 * send new phone info to the watch
	 * 新手机信息
	 * @param listener callback
	 * @return Submit result
	 */
	public static boolean newPhoneInfo(OnBleRequestCallback<Boolean> listener) {
		PhoneHandshakeAction action = new PhoneHandshakeAction();
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}


	/**
	 * read the name of the watch
	 * 读取手表的名称
	 * @param listener callback, if read success, the parameter is ID of the watch
	 * @return Submit result
	 */
	public static boolean readWatchIdName(OnBleRequestCallback<String> listener) {
		ReadWatchIdNameAction action = new ReadWatchIdNameAction();
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action); 
	}

	/**
	 * send the match code to the watch
	 * 发送匹配码给手表
	 * @param listener callback
	 * @return Submit result
	 */
	public static boolean sendMatchCode(final OnBleRequestCallback<String> listener) {
		SendMatchCodeAction action = new SendMatchCodeAction();
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}
	
	/**
	 * sport settings: set GPS sport, 1km paceremind
	 * 运动设置:GPS运动的每公里配速提醒
	 * @param open true to open the remind, false to close the remind
	 * @param listener
	 * @return Submit result
	 */
	public static boolean sportSet1KMRemind(final boolean open, final OnBleRequestCallback<Boolean> listener) {
		int keyIndex = 0;
		StringBuilder sb = new StringBuilder();
		// The command is ST1KMPACEE to enable and ST1KMPACED to disable; the key index stays 0.
		sb.append("ST1KMPACE").append(open ? "E" : "D");
		StringSettingAction action = StringSettingAction.create(sb.toString(), keyIndex, "ST1KMPACEOK");
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * sport settings: set GPS sport, altitude
	 * 运动设置:GPS运动的海拔值
	 * @param altitude
	 * @param listener
	 * @return Submit result
	 */
	public static boolean sportSetAltitute(int altitude, final OnBleRequestCallback<Boolean> listener) {
		AltitudeAction action = AltitudeAction.create(altitude);
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * sport settings: set GPS sport, auto distance remind
     * 运动设置:GPS运动的自动距离提醒
	 * @param open flag, true to send remind, false to stop remind
	 * @param distance remind interval, 0~5.0, sent to the watch in steps of 0.5
	 * @param listener
	 * @return Submit result
	 */
	public static boolean sportSetAutoKMCheckin(final boolean open, final float distance, final OnBleRequestCallback<Boolean> listener) {
		// Distances from 0 to 5.0 inclusive pass; NaN fails both comparisons and also passes.
		if (distance < 0 || distance > 5.0) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		// Truncates to half-kilometre steps, e.g. 2.3 / 0.5 = 4.6, which becomes index 4; 5.0
		// gives 10. When closed, the index is always 0 whatever the distance.
		int keyIndex = (open ? (int) (distance / 0.5f) : 0);
		StringSettingAction action = StringSettingAction.create("ST1KMPACED", keyIndex, "ST1KMPACEOK");
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * sport settings: set GPS sport, HR alarm
	 * 运动设置:GPS运动的心率报警
	 * @param open flag
	 * @param minHr
	 * @param maxHr
	 * @param listener
	 * @return Submit result
	 */
	public static boolean sportSetHRWarning(final boolean open, final int minHr, final int maxHr, final OnBleRequestCallback<Boolean> listener) { 
		// Only the bounds are checked: minHr is not compared with maxHr.
		if (minHr < 50 || maxHr > 220) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		HrAlarmAction action = HrAlarmAction.create(open, minHr, maxHr);
		action.setCallback(listener); 
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * sport settings: set GPS sport, speedalarm
	 * 运动设置:GPS运动的配速报警
	 * @param open
	 * @param minSpeed
	 * @param maxSpeed
	 * @param listener
	 * @return Submit result
	 */
	public static boolean sportSetPaceSpeed(final boolean open, int minSpeed, int maxSpeed, final OnBleRequestCallback<Boolean> listener) {
		// Out-of-range speeds are clamped to 5..60 rather than rejected; only an empty or inverted
		// range after clamping fails, e.g. (3, 4) becomes (5, 4) and is rejected.
		minSpeed = minSpeed < 5 ? 5 : minSpeed;
		maxSpeed = maxSpeed > 60 ? 60 : maxSpeed; 
		if (minSpeed >= maxSpeed){
			callbackInvalidParamsFail(listener);
			return false;
		}
		SpeedAction action = SpeedAction.create(open, minSpeed, maxSpeed);
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * sport settings: set GPS sport, remind time of the day
	 * 运动设置:GPS运动的时间点提醒
	 * @param open
	 * @param timeFmt	"HH:mm"
	 * @param listener
	 * @return Submit result
	 */
	public static boolean sportSetSportRemindTime(final boolean open, String timeFmt, final OnBleRequestCallback<Boolean> listener) {
		if (!ParamValidator.isValidTimeFormat(timeFmt, "HH:mm")) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		TargetTimeAction action = TargetTimeAction.create(open ,timeFmt);
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * sport settings: set GPS sport, target
	 * 运动设置:GPS运动的目标
	 * @param open
	 * @param target
	 * @param listener
	 * @return Submit result
	 */
	public static boolean sportSetSportTarget(final boolean open, int target, final OnBleRequestCallback<Boolean> listener) {
		// Scales by ten before narrowing to short, e.g. 12 becomes 120; targets above 3276
		// overflow the short.
		SportTargetAction action = SportTargetAction.create(open ,(short) (int) (target * 10.0F));
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}
	
	/**
	 * sport settings: set sport type (0 or 1)
	 * 运动设置:设置运动类型(0或1)
	 * @param type 
	 * @param listener callback，if success the parameter is non-null
	 * @return Submit result
	 */
	public static boolean sportSetSportType(int type, final OnBleRequestCallback<Boolean> listener) {
		if(type < 0 || type > 1) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		SportTypeAction action = SportTypeAction.create(type);
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * enable or disable call remind
	 * 设置来电提醒
	 * @param open flag. 开启或关闭
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userOpenCallRemind(boolean open, final OnBleRequestCallback<Boolean> listener) {
		BooleanStringAction action = BooleanStringAction.create(open, "AP", "APOK");
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * user set up report time
	 * 用户设置定时报表
	 * @param regular flag
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userOpenReportime(final boolean regular, final OnBleRequestCallback<Boolean> listener) {
		BooleanStringAction action = BooleanStringAction.create(regular ,"ACC", "ACCOK");
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * user set birthday clock
	 * 设置生日快乐的闹钟
	 * @param remindEnabled flag, whether to enable remind or not
	 * @param timeFmt "MM:dd:HH:mm"
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetBirthdayClock(boolean remindEnabled, String timeFmt, final OnBleRequestCallback<Boolean> listener) {
		if (!ParamValidator.isValidTimeFormat(timeFmt, "MM:dd:HH:mm")) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		BirthdayClockAction action = BirthdayClockAction.create(remindEnabled, timeFmt);
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * 设置手表时间
	 * @param year  >= 1970
	 * @param mon   0-12
	 * @param day   0-31
	 * @param hour  0-23
	 * @param min   0-59
	 * @param sec   0-59
	 * @param timeZone
	 * @param auto_update    :  是否自动更新
	 * @param bSuportDst 是否是设置的夏令时
	 * @param callback
	 * @return Submit result
	 */
	public static boolean userSetCustomTime(short year, int mon, int day, int hour, int min, int sec, short timeZone, boolean auto_update, boolean bSuportDst, final OnBleRequestCallback<Boolean> callback) {
		// Month and day accept 0, and day is not checked against the month's length.
		if(year < 1970 || mon > 12 || mon < 0 || day < 0 || day > 31 || hour < 0 || hour > 23
				|| min < 0 || min > 59 || sec < 0 || sec > 59) {
			callbackInvalidParamsFail(callback);
			return false;
		}
		SetDeviceTimeAction action = SetDeviceTimeAction.create(year, mon,day, hour,min,sec, timeZone, auto_update, bSuportDst);
		action.setCallback(callback);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * user set day clock
	 * 用户设置闹钟
	 * @param enabled
	 * @param timeFmt "HH:mm"
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetDayClock(final boolean enabled, String timeFmt, final OnBleRequestCallback<Boolean> listener) {
		if (!ParamValidator.isValidTimeFormat(timeFmt, "HH:mm")) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		DayClockAction action = DayClockAction.create(enabled, timeFmt); 
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * set HeartMonitorAutoTime
	 * 设置心率自动检测的间隔
	 * @param value 0--255
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetHeartMonitorAutoTime(int value, OnBleRequestCallback<Boolean> listener) {
		// The value must fit an unsigned byte.
		if(value < 0 || value > 255){
			callbackInvalidParamsFail(listener);
			return false;
		}
		StringSettingAction action = StringSettingAction.create("SHEARTAUTO", value, "SHEARTAUTOTIMEOK");
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * open or close heart monitor
	 * 开启或关闭心率自动检测
	 * @param open flag
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetHeartMonitorSwitch(final boolean open, OnBleRequestCallback<Boolean> listener) {
		int keyIndex = 0;
		StringBuilder startCmd, successResponse;
		startCmd = new StringBuilder();
		startCmd.append("SHEART").append(open ? "ON" : "OFF");
		successResponse = new StringBuilder();
		// The expected reply repeats the state sent, e.g. SHEARTONOK or SHEARTOFFOK.
		successResponse.append("SHEART").append(!open ? "OFF" : "ON").append("OK");
		StringSettingAction action = StringSettingAction.create(startCmd.toString(), keyIndex, successResponse.toString());
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}
	
	/**
	 * user set height
	 * 用户设置身高
	 * @param height
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetHeight(int height, final OnBleRequestCallback<Boolean> listener) {
		if (height < 0) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		
		StringSettingAction action = StringSettingAction.create("UH", height, "UHOK");
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}
	 
	
	/**
	 * set long sit alarm
	 * 设置久坐提醒参数
	 * @param enabled flag
	 * @param startHour
	 * @param endHour
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetLongSeatRemind(final boolean enabled, int startHour, int endHour, final OnBleRequestCallback<Boolean> listener) {
		// Hours must satisfy 0 <= start < end <= 24. They are zero-padded to two digits, e.g. 9
		// becomes "09:00".
		if (startHour >= endHour || startHour < 0 || endHour > 24) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		String startTime = (startHour < 10 ? "0" + startHour : String.valueOf(startHour));
		String endTime = (endHour < 10 ? "0" + endHour : String.valueOf(endHour));
		SeatTokenAction action = SeatTokenAction.create(enabled, startTime + ":00", endTime + ":00");
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action); 
	}
	
	/**
	 * 设置S3 手表表盘
	 * @param minute
	 * @param sencond
	 * @param cSec
	 * @param callback
	 * @return Submit result
	 */
	public static boolean userSetS3WatchPointerTimeExt(int minute, int sencond, int cSec, final OnBleRequestCallback<Boolean> callback) {
		SyncCurrentTimeAction action = SyncCurrentTimeAction.create(minute, sencond, cSec);
		action.setCallback(callback);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}

	/**
	 * user set sex
	 * 设置用户性别
	 * @param male
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetSex(final boolean male, OnBleRequestCallback<Boolean> listener) {
		int keyIndex = 0;
		StringBuilder startCmd, successResponse;
		startCmd = new StringBuilder();
		// The sex is encoded as E for male and D otherwise; the reply is USOK either way.
		startCmd.append("US").append(male ? "E" : "D");
		successResponse = new StringBuilder();
		successResponse.append("USOK");
		StringSettingAction action = StringSettingAction.create(startCmd.toString(), keyIndex, successResponse.toString());
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}
	
	/**
	 * user set step length
	 * 用户设置步长
	 * @param stepLength
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetStepLen(int stepLength, final OnBleRequestCallback<Boolean> listener) {
		if (stepLength < 0) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		StringSettingAction action = StringSettingAction.create("UP", stepLength, "UPOK");
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}
	
	/**
	 * user set watch time
	 * 用户设置手表的时间
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetTime(OnBleRequestCallback<Boolean> listener) { 
		return userSetTime(true, listener);
	}
	
	/**
	 * user set watch time, 24hr format follows the system setting
	 * 用户设置手表时间，24小时制跟随系统设置
	 * @param open
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetTime(boolean open, OnBleRequestCallback<Boolean> listener) {
		// The 24-hour flag follows the phone's system setting.
		return userSetTime(DateFormat.is24HourFormat(BleManager2.getApplication()), open, listener);
	}
	
	/**
	 * user set watch time
	 * 用户设置手表的时间
	 * @param is24hr
	 * @param open
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetTime(boolean is24hr, boolean open, OnBleRequestCallback<Boolean> listener) {
		SyncTimeAction action = SyncTimeAction.create(is24hr, open);
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}
	
	
	/**
	 * user set weight
	 * 用户设置体重
	 * @param weight
	 * @param listener
	 * @return Submit result
	 */
	public static boolean userSetWeight(int weight, final OnBleRequestCallback<Boolean> listener) {
		if (weight < 0) {
			callbackInvalidParamsFail(listener);
			return false;
		}
		
		StringSettingAction action = StringSettingAction.create("UW", weight, "UWOK");
		action.setCallback(listener);
		BleManager2 mgr = BleManager2.getInstance();
		return mgr.enqueueAction(action);
	}
	
}
