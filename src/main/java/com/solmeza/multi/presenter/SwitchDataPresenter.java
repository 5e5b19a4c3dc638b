/*
 * Turns JSON replies from the sport-mode data-exchange protocol into typed reply objects, keeps
 * the locally stored activity record in step with them, and passes each reply with its err code to
 * every registered ProtocalCallBack through mHandler. The app... methods handle exchanges started
 * by the app, and the ble... methods handle those started by the device. The activity-data time
 * held by ProtocolUtils is the shared key of the current record. bleSwitchDataStartReply sets that
 * key and inserts the record, the ing reply updates it, and the end replies finish or delete it
 * before resetting the key to 0. Most methods hand listeners a null reply when the JSON is empty,
 * so listeners must accept null.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEnd;
import com.solmeza.multi.entity.SwitchDataAppBlePause;
import com.solmeza.multi.entity.SwitchDataAppBleRestore;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIngReply;
import com.solmeza.multi.entity.SwitchDataAppPauseReply;
import com.solmeza.multi.entity.SwitchDataAppRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppStartReply;
import com.solmeza.multi.entity.SwitchDataBleEnd;
import com.solmeza.multi.entity.SwitchDataBleIng;
import com.solmeza.multi.entity.SwitchDataBlePause;
import com.solmeza.multi.entity.SwitchDataBleRestore;
import com.solmeza.multi.entity.SwitchDataBleStart;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single shared instance. mHandler, setAppStart and setBleStart are inherited from
 * SwitchDataBasePresenter.
 */
public class SwitchDataPresenter extends SwitchDataBasePresenter {

	/**
	 * Created lazily by getInstance; the constructor is private, so this is the only way to get an
	 * instance.
	 */
	private static SwitchDataPresenter instance;

	private SwitchDataPresenter() {

	}

	/**
	 * Synchronized so that two threads making the first call together still create only one
	 * instance.
	 */
	public static synchronized SwitchDataPresenter getInstance() {
		if (null == instance) {
			instance = new SwitchDataPresenter();
		}
		return instance;
	}

	/**
	 * The list is read from Protocol on every call rather than cached, so listeners added or
	 * removed later are seen. A CopyOnWriteArrayList lets the loops iterate while listeners
	 * change.
	 */
	private CopyOnWriteArrayList<ProtocalCallBack> getCallBacks() {
		return Protocol.getInstance().getProtocalCallBack();
	}

	/**
	 * 告诉app开始进入运动模式的回复
	 * 
	 * @param json
	 * @param err
	 */
	public void appSwitchDataStartReply(String json,int err) {
		// Runs before the JSON is checked, so the app-start state is set even when the reply is
		// empty.
		setAppStart();
		final SwitchDataAppStartReply startReply;
		// An empty reply still reaches listeners, as a null object together with err.
		if (TextUtils.isEmpty(json)) {
			startReply = null;
		} else {
			ProtocolUtils.getInstance().showMessage("app发起---开始交换数据的回复json:"+json, MessageType.TYPE_SWITCH_DATA);
			startReply = GsonUtil.analysisJsonToObject(json,
					SwitchDataAppStartReply.class);
			
			ProtocolUtils.getInstance().showMessage("app发起---开始交换数据的回复reply = "+startReply.toString(), MessageType.TYPE_SWITCH_DATA);
			
			// On either failure code, the record stored under the current activity time is deleted
			// and the key is reset to 0. Later ing and end replies then find no record to update.
			if ( startReply.getRet_code() == 1 ||  startReply.getRet_code() == 2) {
				//0x01信息错误启动运动模式不成功
				//0x02重复发送开始报文不成功
				ProtocolUtils.getInstance().deleteActivityData(
						ProtocolUtils.getInstance().getActivityDataTime());
				ProtocolUtils.getInstance().setActivityDataTime(0);
			}
		}

		// startReply is final so the Runnable can capture it; listeners run from mHandler, not on
		// the calling thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataAppStart(startReply, err);
				}
			}
		});

	}

	/**
	 * Handles a progress reply for an app-started exchange. It merges heart rate, steps, calories
	 * and distance into the stored record, then forwards the reply.
	 */
	public void appSwitchDataIngReply(String json, int err) {
		
		// With no JSON, listeners get null and the stored record is left untouched.
		if(TextUtils.isEmpty(json)){
			ProtocolUtils.getInstance().showMessage("app发起---正在交换数据的回复json为空", MessageType.TYPE_SWITCH_DATA);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataAppIng(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("app发起---正在交换数据的回复json:"+json, MessageType.TYPE_SWITCH_DATA);
		final SwitchDataAppIngReply reply = GsonUtil
				.analysisJsonToObject(json, SwitchDataAppIngReply.class);

		// 保持运动数据
		ActivityData data = ProtocolUtils.getInstance().getActivityData(
				ProtocolUtils.getInstance().getActivityDataTime());

		// Stays null when no record exists under the current key, for example after an end reply
		// has reset it to 0. In that case only the listeners are notified.
		SportData sportData = null;

		if (null != data) {
			sportData = GsonUtil.analysisJsonToObject(data.getActivityData(),
					SportData.class);
			Map<Long, Integer> hr;
			// A heart-rate sample is added only when interval_second is non-zero. It is keyed by
			// hr_value_serial, so a repeated serial overwrites the earlier value. Example: serial
			// 5 with 80, then serial 5 with 82, leaves 82.
			if (null != sportData.getHr()) {
				if (reply.getInterval_second() != 0 ) {
					hr = sportData.getHr();
					hr.put(reply.getHr_value_serial(), reply.getHr_value());
					sportData.setHr(hr);
				}

			} else {
				// No map exists yet, so a new one is created for the first sample.
				if (reply.getInterval_second() != 0 ) {
					hr = new HashMap<Long, Integer>();
					hr.put(reply.getHr_value_serial(), reply.getHr_value());
					sportData.setHr(hr);
				}
			}
			// Step, calories and distance are replaced by the reply's values, not added to the
			// stored ones.
			sportData.setStep(reply.getStep());
			sportData.setCalories(reply.getCalores());
			sportData.setDistance(reply.getDistance());
			
			// Writes the merged SportData back to the stored record.
			ProtocolUtils.getInstance().updateActivityData(sportData);
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataAppIng(reply, err);
				}
			}
		});
	}

	/**
	 * 告诉ble暂停交换数据的回复
	 * 
	 * @param json
	 * @param err
	 */
	public void appSwitchDataPauseReply(String json, int err) {
		// Only parses, logs and forwards the pause reply; the stored record is not changed.
		final SwitchDataAppPauseReply reply;
		
		if(TextUtils.isEmpty(json)){
			reply = null;
		}else{
			ProtocolUtils.getInstance().showMessage("app发起---暂停交换数据的回复json:"+json, MessageType.TYPE_SWITCH_DATA);
			reply = GsonUtil.analysisJsonToObject(json, SwitchDataAppPauseReply.class);
			
			ProtocolUtils.getInstance().showMessage("app发起---暂停交换数据的回复 = "+reply.toString(), MessageType.TYPE_SWITCH_DATA);
			
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataAppPause(reply, err);
				}
			}
		});
	}

	/**
	 * 告诉ble恢复交换数据的回复
	 * 
	 * @param json
	 * @param err
	 */
	public void appSwitchDataRestoreReply(String json, int err) {
		// Like the pause reply, this only parses, logs and forwards; nothing is stored.
		final SwitchDataAppRestoreReply restoreReply;
		
		if(TextUtils.isEmpty(json)){
			restoreReply = null;
		}else{
			ProtocolUtils.getInstance().showMessage("app发起---恢复交换数据的回复json:"+json, MessageType.TYPE_SWITCH_DATA);
			restoreReply = GsonUtil.analysisJsonToObject(json,
					SwitchDataAppRestoreReply.class);
			ProtocolUtils.getInstance().showMessage("app发起---恢复交换数据的回复 reply= "+restoreReply.toString(), MessageType.TYPE_SWITCH_DATA);
		}
		

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataAppRestore(restoreReply, err);
				}
			}
		});
	}

	/**
	 * 告诉app结束了交换数据的回复
	 * 
	 * @param json
	 * @param err
	 */
	public void appSwitchDataEndReply(String json, int err) {
		// With no JSON, listeners get null and the activity key is left as it is.
		if(TextUtils.isEmpty(json)){
			ProtocolUtils.getInstance().showMessage("app发起---结束交换数据的回复json为空", MessageType.TYPE_SWITCH_DATA);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataAppEnd(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("app发起---结束交换数据的回复json:"+json, MessageType.TYPE_SWITCH_DATA);
		final SwitchDataAppEndReply reply = GsonUtil.analysisJsonToObject(json,
				SwitchDataAppEndReply.class);

		// The current record's key, which also serves as the exchange's start time when the
		// duration is computed.
		long reportTime = ProtocolUtils.getInstance().getActivityDataTime();
		// The end time is built from the current clock fields, so the duration runs up to the
		// moment this reply is handled.
		long endTime = TimeUtils.dateToStamp(TimeUtils.getYear(),
				TimeUtils.getMonth(), TimeUtils.getDay(), TimeUtils.getHour(),
				TimeUtils.getMinute(), TimeUtils.getSecond());

		// 保持运动数据
		ActivityData data = ProtocolUtils.getInstance().getActivityData(
				reportTime);
		SportData sportData = null;
		if (null != data) {
			sportData = GsonUtil.analysisJsonToObject(data.getActivityData(),
					SportData.class);
			
			if(sportData.getIsSave() == 0){//选择不需要保存数据，需要删除
				ProtocolUtils.getInstance().deleteActivityData(data.getDate());
			}else if (Constants.isOrbit(sportData.getType()) && reply.getDistance() < 10) {// 同轨运动不够10米抛弃
				ProtocolUtils.getInstance().deleteActivityData(data.getDate());
			}else{


				// The difference is divided by 1000 before the cast. Example: 600500 gives 600,
				// with the remainder dropped.
				sportData.setDurations((int) ((endTime - reportTime)/1000));
				sportData.setAvg_hr_value(reply.getAvg_hr_value());
				sportData.setMax_hr_value(reply.getMax_hr_value());
				sportData.setBurn_fat_mins(reply.getBurn_fat_mins());
				sportData.setAerobic_mins(reply.getAerobic_mins());
				sportData.setLimit_mins(reply.getLimit_mins());
				sportData.setStep(reply.getStep());
				sportData.setCalories(reply.getCalories());
				sportData.setDistance(reply.getDistance());
				// Marks the record as finished before it is written back.
				sportData.isComplete = true;

				ProtocolUtils.getInstance().updateActivityData(sportData);
			}		
		}
			
		// The key is reset whether the record was kept, deleted or missing. Later ing replies then
		// look up key 0.
		ProtocolUtils.getInstance().setActivityDataTime(0);
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataAppEnd(reply, err);
				}
			}
		});
	}

	/**
	 * Parses and forwards the app's reply to a device-reported pause; no stored data changes.
	 */
	public void appSwitchDataBleNoticePauseReply(String json, int err) {
		final SwitchDataAppBlePause  appBlePauseReply;
		if(TextUtils.isEmpty(json)){			
			ProtocolUtils.getInstance().showMessage("app发起---ble通知app暂停交换数据的回复json为空", MessageType.TYPE_SWITCH_DATA);			
			mHandler.post(new Runnable() {				
				@Override
				public void run() {					
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataAppBlePause(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("app发起---ble通知app暂停交换数据的回复json = "+json, MessageType.TYPE_SWITCH_DATA);
		appBlePauseReply = GsonUtil.analysisJsonToObject(json, SwitchDataAppBlePause.class);
	
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataAppBlePause(appBlePauseReply, err);
				}
			}
		});
	}

	/**
	 * Parses and forwards the app's reply to a device-reported restore; no stored data changes.
	 */
	public void appSwitchDataBleNoticeRestoreReply(String json, int err) {
		final SwitchDataAppBleRestore  appBleRestore;
		if(TextUtils.isEmpty(json)){			
			ProtocolUtils.getInstance().showMessage("app发起---ble通知app恢复交换数据的回复json为空", MessageType.TYPE_SWITCH_DATA);			
			mHandler.post(new Runnable() {				
				@Override
				public void run() {					
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataAppBleRestore(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("app发起---ble通知app恢复交换数据的回复json = "+json, MessageType.TYPE_SWITCH_DATA);
		appBleRestore = GsonUtil.analysisJsonToObject(json, SwitchDataAppBleRestore.class);
	
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataAppBleRestore(appBleRestore, err);
				}
			}
		});
	}

	/**
	 * Completes a device-reported end. It either deletes the current record or rebuilds it from
	 * the end reply, then resets the activity key.
	 */
	public void appSwitchDataBleNoticeEndReply(String json, int err) {
		final SwitchDataAppBleEnd  appBleEnd;
		if(TextUtils.isEmpty(json)){			
			ProtocolUtils.getInstance().showMessage("app发起---ble通知app结束交换数据的回复json为空", MessageType.TYPE_SWITCH_DATA);			
			mHandler.post(new Runnable() {				
				@Override
				public void run() {					
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataAppBleEnd(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("app发起---ble通知app结束交换数据的回复json = "+json, MessageType.TYPE_SWITCH_DATA);
		
		// Read before parsing, because the key is needed for both the delete branch and the
		// duration.
		long reportTime = ProtocolUtils.getInstance().getActivityDataTime();
		long endTime = TimeUtils.dateToStamp(TimeUtils.getYear(),
				TimeUtils.getMonth(), TimeUtils.getDay(), TimeUtils.getHour(),
				TimeUtils.getMinute(), TimeUtils.getSecond());
		
		appBleEnd = GsonUtil.analysisJsonToObject(json, SwitchDataAppBleEnd.class);
		
		// When is_save equals SWITCH_DATA_NOT_SAVE, the record is deleted and nothing is rebuilt.
		if(appBleEnd.is_save == Constants.SWITCH_DATA_NOT_SAVE){
			ProtocolUtils.getInstance().deleteActivityData(reportTime);
		}else{
			// The record is read first and then deleted. The SportData rebuilt from its content is
			// passed to updateActivityData below, unless the short-orbit check discards it.
			ActivityData data = ProtocolUtils.getInstance().getActivityData(
					reportTime);

			ProtocolUtils.getInstance().deleteActivityData(reportTime);
			
			SportData sportData = null;
			if (null != data) {
				sportData = GsonUtil.analysisJsonToObject(data.getActivityData(),
						SportData.class);

					sportData.setDurations((int) (endTime - reportTime)/1000);
					sportData.setAvg_hr_value(appBleEnd.getAvg_hr_value());
					sportData.setMax_hr_value(appBleEnd.getMax_hr_value());
					sportData.setBurn_fat_mins(appBleEnd.getBurn_fat_mins());
					sportData.setAerobic_mins(appBleEnd.getAerobic_mins());
					sportData.setLimit_mins(appBleEnd.getLimit_mins());
					sportData.setStep(appBleEnd.getStep());
					sportData.setCalories(appBleEnd.getCalories());
					sportData.setDistance(appBleEnd.getDistance());
					// is_save is copied from the end reply into the saved data.
					sportData.setIsSave(appBleEnd.getIs_save());
					sportData.isComplete = true;
				
					if (Constants.isOrbit(sportData.getType()) && appBleEnd.getDistance() < 10) {// 同轨运动不够10米抛弃
						ProtocolUtils.getInstance().deleteActivityData(data.getDate());
					}else{
						ProtocolUtils.getInstance().updateActivityData(sportData);
					}

			}
		}

		
		// The reset happens on every path past the empty-JSON check.
		ProtocolUtils.getInstance().setActivityDataTime(0);
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataAppBleEnd(appBleEnd, err);
				}
			}
		});
	}

	// //////////////////////////////ble发起/////////////////////////////////////////////////////////
	/**
	 * 通知app开始进入运动模式
	 * 
	 * @param json
	 * @param err
	 */
	public void bleSwitchDataStartReply(String json, int err) {
		// Runs before the JSON is checked, so the device-start state is set even for an empty
		// reply.
		setBleStart();
		if(TextUtils.isEmpty(json)){
			ProtocolUtils.getInstance().showMessage("ble发起---开始交换数据的回复json为空", MessageType.TYPE_SWITCH_DATA);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataBleStart(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("ble发起---开始交换数据的回复json = "+json, MessageType.TYPE_SWITCH_DATA);		
		final SwitchDataBleStart start = GsonUtil.analysisJsonToObject(json, SwitchDataBleStart.class);
				
		// The key takes the year and month from the current clock and the day and time from the
		// device. Example: day 3 at 08:15:00 becomes that moment in the current year and month.
		long reportTime = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), start.getDay(), start.getHour(), start.getMinute(), start.getSecond());
		//重复开始报文，不需要做处理
		ActivityData data = ProtocolUtils.getInstance().getActivityData(reportTime);
		// A record that already exists marks a repeated start. The method returns without changing
		// the key and without notifying listeners.
		if(data != null){			
			return;
		}

		// The key is stored before the record is inserted, so ing and end replies look up this
		// record.
		ProtocolUtils.getInstance().setActivityDataTime(reportTime);
		
		SportData d = new SportData();
		d.setDate(reportTime);
		d.setYear(TimeUtils.getYear());
		d.setMonth(TimeUtils.getMonth());
		d.setDay(start.getDay());
		d.setHour(start.getHour());
		d.setMinute(start.getMinute());
		d.setSecond(start.getSecond());
		// Flags the record as device-started and as having no serial data yet.
		d.setDeviceSend(true);

		d.setType(start.getType());
		d.setHaveSerial(false);
		
		// Only type 0x26 gets isSave set to 1 here; other types keep whatever SportData has by
		// default.
		if(d.getType() == 0x26){
			d.setIsSave(1);
		}
		
		ProtocolUtils.getInstance().addActivityData(d);

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataBleStart(start, err);
				}
			}
		});

	}

	/**
	 * 通知app正在交换数据的回复
	 * 
	 * @param json
	 * @param err
	 */
	public void bleSwitchDataIngReply(final String json, int err) {
		
		// With no JSON, listeners get null; no stored data is touched on either path.
		if(TextUtils.isEmpty(json)){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataBleIng(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("ble发起---正在交换数据的回复json = "+json, MessageType.TYPE_SWITCH_DATA);
		// json is final and is parsed inside the Runnable once per listener, so each listener
		// receives its own SwitchDataBleIng object.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataBleIng(GsonUtil.analysisJsonToObject(json, SwitchDataBleIng.class), err);
				}	
			}
		});		
	}

	/**
	 * 暂停交换数据的回复
	 * 
	 * @param json
	 * @param err
	 */
	public void bleSwitchDataPauseReply(String json, int err) {
		// Pause and restore replies from the device are only parsed and forwarded; the stored
		// record is left alone.
		if(TextUtils.isEmpty(json)){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataBlePause(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("ble发起---暂停交换数据的回复json = "+json, MessageType.TYPE_SWITCH_DATA);
		final SwitchDataBlePause pause = GsonUtil.analysisJsonToObject(json, SwitchDataBlePause.class);
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataBlePause(pause, err);
				}
			}
		});
	}

	/**
	 * 恢复交换数据回复
	 * 
	 * @param json
	 * @param err
	 */
	public void bleSwitchDataRestoreReply(String json, int err) {
		// With no JSON, listeners get null and the method returns early.
		if(TextUtils.isEmpty(json)){		
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataBleRestore(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("ble发起---恢复交换数据的回复json = "+json, MessageType.TYPE_SWITCH_DATA);
		final SwitchDataBleRestore restore = GsonUtil.analysisJsonToObject(json, SwitchDataBleRestore.class);
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					cb.onSwitchDataBleRestore(restore, err);
				}
			}
		});
	}

	/**
	 * 结束交换数据的回复
	 * 
	 * @param json 结束交换数据的回复内容
	 * @param err
	 */
	public void bleSwitchDataEndReply(String json, int err) {		
		// Unlike the app end replies, this changes no stored record and does not reset the
		// activity key.
		if(TextUtils.isEmpty(json)){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (null == getCallBacks()) {
						return;
					}
					for (final ProtocalCallBack cb : getCallBacks()) {
						cb.onSwitchDataBleEnd(null, err);
					}					
				}
			});
			return;
		}
		
		ProtocolUtils.getInstance().showMessage("ble发起---结束交换数据的回复json = "+json, MessageType.TYPE_SWITCH_DATA);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null == getCallBacks()) {
					return;
				}
				for (final ProtocalCallBack cb : getCallBacks()) {
					// Parsed inside the loop, so each listener gets a separately parsed
					// SwitchDataBleEnd.
					cb.onSwitchDataBleEnd(GsonUtil.analysisJsonToObject(json,
							SwitchDataBleEnd.class), err);
				}
			}
		});
	}
}
