/*
 * Manages one Bluetooth sleep-sensing device: it frames outgoing commands, puts incoming bytes
 * back together into packets, and turns the replies into CallbackData results that go to the SDK's
 * data callback. It keeps a single shared instance. Most public operations first check the
 * Bluetooth state, then run on sTheadExecutor, where they call the inherited blocking
 * requestDevice, reshape the reply and call dataCallback with a fixed callback type. Login must
 * run first: it sets the user config, syncs the clock and reads product info. History download
 * chains a summary query with a paged detail query for each summary.
 */
package com.pelrerex.sdk.core.sleepdot;

import android.content.Context;
import android.os.SystemClock;

import com.pelrerex.sdk.core.sleepdot.domain.Detail;
import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.core.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.core.sleepdot.domain.SleepStatus;
import com.pelrerex.sdk.core.sleepdot.domain.Summary;
import com.pelrerex.sdk.core.sleepdot.util.AnalysisUtil;
import com.pelrerex.sdk.interfs.IMonitorManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.BleManager;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.LogUtil;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SleepDotManager extends BleManager implements IMonitorManager {
	/**
	 * Packet currently being filled by handleData; after every complete, rejected or failed packet
	 * it is replaced with a fresh one.
	 */
	private SleepDotPacket mReceivePack = new SleepDotPacket();

	private static SleepDotManager sManager;

	protected SleepDotManager(Context context) {
		super(context);
	}

	/**
	 * Lazily creates one shared instance; the context is used only on the first call, and later
	 * calls return the same object until release() clears it.
	 */
	public static synchronized SleepDotManager getInstance(Context context) {
		if (sManager == null) {
			sManager = new SleepDotManager(context);
		}
		return sManager;
	}

	@Override
	public void release() {
		super.release();
		// Clearing the static reference makes the next getInstance build a new manager instead of
		// returning the released one.
		sManager = null;
	}
	
	@Override
	public DataPacket buildDataPacket(byte cmd, byte type,
			DataPacket.BasePacket content) {
		// The sequence number comes from the shared head counter, so each built packet gets the
		// next value.
		byte sequence = DataPacket.BasePacketHead.getSenquence();
		SleepDotPacket packet = new SleepDotPacket();
		packet.msg = new SleepDotPacket.PacketBody(type, content);
		packet.fill(cmd, sequence);
		return packet;
	}

	@Override
	public void handleData(byte[] data) {
		// Bytes are added one at a time, so one notification may finish a packet part-way through
		// and start the next one, and a packet may span several calls.
		for(int i=0;i<data.length;i++) {
			mReceivePack.buffer.put(data[i]);
			if(mReceivePack.buffer.position()<4) {
				continue;
			}
			// a packet is complete once its 4-byte tail marker has been received
			int lastInt = mReceivePack.buffer.getInt(mReceivePack.buffer.position()-4);
			if(lastInt!=610222125) {
				continue;
			}
			((Buffer) mReceivePack.buffer).limit(mReceivePack.buffer.position());
			// A packet that fails validation or parsing is dropped, and collection starts again
			// from the next byte.
			if(!mReceivePack.check()) {
				mReceivePack = new SleepDotPacket();
				mReceivePack.head = new SleepDotPacket.PacketHead();
				continue;
			}
			if(!mReceivePack.parse(mReceivePack.buffer)) {
				mReceivePack = new SleepDotPacket();
				mReceivePack.head = new SleepDotPacket.PacketHead();
				continue;
			}
			// A type-65 message is pushed straight to the callback as a SleepStatus under callback
			// type 2001, the same shape that sleepStatusGet produces. This happens without a
			// pending request.
			if(mReceivePack.msg.type==65) {
				CallbackData cd = new CallbackData();
				cd.setStatus(0);
				cd.setCallbackType((short) 2001);
				SleepDotPacket.SleepStatusRsp s = (SleepDotPacket.SleepStatusRsp) mReceivePack.msg.content;
				SleepStatus ss = new SleepStatus();
				ss.setSleepStatus(s.sleepStatus);
				ss.setWakeupStatus(s.wakeupStatus);
				cd.setResult(ss);
				dataCallback(cd);
			}

			// Only packets whose head type is 3 are offered to mReceiveDataPack, keyed by their
			// sequence; all others end here.
			if (mReceivePack.head.type == 3) {
				mReceiveDataPack.offer(mReceivePack, mReceivePack.head.senquence);
			}
			mReceivePack = new SleepDotPacket();
			mReceivePack.head = new SleepDotPacket.PacketHead();
		}

	}	

	/*********************** login ************************************/	
	@Override
	public void login(String secrect, final int uid) {
		// A uid of zero or less fails at once with status 1 and no device traffic.
		if (uid<=0) {
			CallbackData cd = new CallbackData();
			cd.setCallbackType((short) 1000);
			cd.setStatus(1);
			dataCallback(cd);
			return;
		}
		if (!checkBluetoothState((short) 1000)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// A one-second pause comes before the first setUserCfg attempt. The up to six
				// retries after it run back to back with no delay.
				SystemClock.sleep(1000);
				CallbackData cd = null;
				for (int i = 0; i < 6; i++) {
					cd = setUserCfg(uid);
					LogUtil.log(TAG+" setUserCfg i:"+i+",data:"+cd);
					if(cd.isSuccess()) {
						break;
					}
				}
				
				cd.setCallbackType((short) 1000);
				// After the user config succeeds, the clock is synced and product info is read;
				// the syncTime result is not checked. If product info is missing, login still
				// reports, but with status 1.
				if(cd.isSuccess()) {
					syncTime();
					SleepDotPacket.DeviceInfo info = getProductInfo();
					if(info!=null) {
						LoginBean dd = new LoginBean();
						dd.setDeviceId(info.deviceId);
						dd.setHardwareVersion(String.valueOf(info.usVerCode));
						cd.setResult(dd);
					} else {
						cd.setStatus(1);						
					}
					
					dataCallback(cd);
				} else {
					cd.setStatus(1);
					dataCallback(cd);
					// If all six setUserCfg attempts fail, the link is dropped as well as
					// reporting failure.
					disconnect(false);
				}
				
			}

		});
	}
	
	private SleepDotPacket.DeviceInfo getProductInfo() {
		if(!checkBluetoothState()) {
			return null;
		}
		// Sends command 17 with no body and unwraps the device info from the reply; it returns
		// null if Bluetooth is unavailable or the request fails.
		CallbackData cd = requestDevice((byte) 17, false);
		if(cd.isSuccess()) {
			SleepDotPacket.DeviceInfoRsp rsp = (SleepDotPacket.DeviceInfoRsp) cd.getResult();
			return rsp.xDeviceInfo;
		}
		return null;	
	}

	private CallbackData setUserCfg(int uid) {
		SleepDotPacket.SetUserCfgReq req = new SleepDotPacket.SetUserCfgReq(uid);
		CallbackData cd = requestDevice((byte) 32, req, false);
		return cd;
	}
	
	private void syncTime() {
		int currentSecond = (int) (System.currentTimeMillis() / 1000);
		// Multiplying by 1000L keeps the milliseconds in long, since currentSecond * 1000 would
		// overflow int. The offset is in seconds, for example 28800 for a UTC+8 zone.
		int utcOffset = TimeZone.getDefault().getOffset(currentSecond * 1000L)/1000;
		SleepDotPacket.SetTimeSyncReq timereq = new SleepDotPacket.SetTimeSyncReq(currentSecond, utcOffset, (byte)0, 0);
		requestDevice((byte) 16, timereq, false);
		
	}
	/*************************** login *********************************/

	/*********************** getdeviceversion ************************************/	
	@Override
	public void getDeviceVersion(final int timeout) {
		if (!checkBluetoothState((short) 1001)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				CallbackData cd = requestDevice((byte) 18, false, timeout);
				cd.setCallbackType((short) 1001);
				if(cd.isSuccess()) {
					SleepDotPacket.DevVerInfoRsp vo = (SleepDotPacket.DevVerInfoRsp) cd.getResult();
					// On success the raw response is replaced by just its version field, so
					// callers receive that value rather than the packet.
					cd.setResult(vo.version);
				}
				dataCallback(cd);
			}

		});
	}

	/*************************** getdeviceversion *********************************/

	@Override
	public void getDeviceInfo(int timeout, IResultCallback callback) {

	}

	@Override
	public void startSeeRawData(int timeout) {

	}

	@Override
	public void stopSeeRawData(int timeout) {

	}

	@Override
	public void electrGet(final int timeout) {
		if (!checkBluetoothState((short) 2008)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				CallbackData cd = requestDevice((byte) 64, timeout);
				cd.setCallbackType((short) 2008);
				if(cd.isSuccess()) {
					SleepDotPacket.DevicePowerRsp drsp = (SleepDotPacket.DevicePowerRsp) cd.getResult();
					// Only batteryPer is passed on; on failure the original CallbackData goes out
					// unchanged.
					cd.setResult(drsp.batteryPer);
				}
				dataCallback(cd);
			}

		});
	}

	@Override
	public void realDataView(int timeout) {

	}

	@Override
	public boolean realDataViewSyn() {
		return true;
	}

	@Override
	public void collectStart(int timeout) {
		// Reports success for callback type 2003 straight away, without sending anything to the
		// device.
		CallbackData cd = new CallbackData();
		cd.setCallbackType((short) 2003);
		cd.setStatus(0);
		dataCallback(cd);
		return;
	}
	
	

	@Override
	public boolean collectStartSyn() {
		return true;
	}

	@Override
	public void collectStop(final int timeout) {
		if (!checkBluetoothState((short) 2004)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				CallbackData cd = requestDevice((byte) 48, timeout);
				cd.setCallbackType((short) 2004);
				dataCallback(cd);
			}

		});
	}

	@Override
	public boolean collectStopSyn() {
		// Same command 48 as collectStop, but run on the caller's thread with the default request
		// arguments; it returns only whether it succeeded.
		CallbackData cd = requestDevice((byte) 48);
		return cd.isSuccess();
	}

	@Override
	public void realDataStopView(int timeout) {
		
	}

	@Override
	public boolean realDataStopViewSyn() {
		return true;
	}
	
	public void downHistory(final int startTime, final int endTime) {
		if (!checkBluetoothState((short) 2013)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				List<Summary> slist = querySummarySync(startTime, endTime);
				// A null list means the summary query failed and becomes status 1. An empty list
				// is a success with an empty result.
				int count = slist == null ? -1 : slist.size();
				CallbackData cd = new CallbackData();
				cd.setCallbackType((short) 2013);
				if (count==-1) {
					cd.setStatus(1);
					dataCallback(cd);
					return;
				}
				cd.setStatus(0);
				List<HistoryData> hlist = new ArrayList<>();
				if(count>0) {
					for (int i = 0; i < count; i++) {
						HistoryData hd = new HistoryData();
						Summary s = slist.get(i);
						// Details are fetched one summary at a time, in order, and the detail may
						// be null if that query fails. AnalysisUtil then runs on the combined
						// summary and detail.
						Detail d = queryDetailSync(s.getStartTime(), s.getRecordCount());
						hd.setSummary(s);
						hd.setDetail(d);
						hd.setAnaly(AnalysisUtil.analysData(hd));
						hlist.add(hd);
					}
				}
				cd.setResult(hlist);
				dataCallback(cd);

			}

		});
	}
	
	private List<Summary> querySummarySync(int startTime, int endTime) {
		if (!checkBluetoothState()) {
			return null;
		}
		SleepDotPacket.HistoryQueryReq req = new SleepDotPacket.HistoryQueryReq(startTime, endTime);
		CallbackData cd = null;
		// Up to six attempts with a 500 ms pause after each failure.
		for(int i=0;i<6;i++) {
			cd = requestDevice((byte) 80, req);
			if(cd.isSuccess()) {
				break;
			}
			SystemClock.sleep(500);			
		}
		if(cd==null || !cd.isSuccess()) {
			return null;
		}
		List<Summary> ss = new ArrayList<>();
		SleepDotPacket.HistoryQueryRsp hrsp = (SleepDotPacket.HistoryQueryRsp) cd.getResult();
		// A successful reply with no payload gives an empty list, not null, so downHistory reports
		// success with no records.
		if(hrsp==null) {
			return ss;
		}
		SleepDotPacket.HistorySummary[] hs = (SleepDotPacket.HistorySummary[]) hrsp.responseMsg;
		int currentTime = (int) (System.currentTimeMillis()/1000);
		if (hs != null) {
			for (int i = 0; i < hs.length; i++) {
				// skip records that started more than 360 days ago
				if(hs[i].startTime<currentTime-31104000) {
					continue;
				}
				Summary s = new Summary();
				s.setStartTime(hs[i].startTime);
				s.setRecordCount(hs[i].recordCount);
				s.setStopMode(hs[i].stopMode);
				ss.add(s);
			}
		}
		return ss;
	}
	
	private Detail queryDetailSync(int startTime, int recordCount) {
		if (!checkBluetoothState()) {
			return null;
		}
		if (recordCount < 0) {
			return null;
		}
		// Records are split into blocks of 100. For example, recordCount 250 gives count 2 and
		// last 50, so the requests are offset 0/num 100, offset 100/num 100 and offset 200/num 50.
		int count = recordCount / 100;
		int last = recordCount % 100;

		int[] iangle0 = new int[recordCount];
		int[] iangle1 = new int[recordCount];
		int[] po = new int[recordCount];
		int[] temp3 = new int[recordCount];
		int[] state = new int[recordCount];

		// records are fetched in blocks of 100
		for (int i = 0; i <= count; i++) {
			int offset = i * 100;
			// When recordCount is an exact multiple of 100, last is 0. The final pass still sends
			// a request for 100 at offset recordCount, and the offset + k < recordCount bound
			// stops it from writing into the arrays.
			int num = (i == count && last != 0) ? last : 100;
			SleepDotPacket.HistoryDetailQueryReq req = new SleepDotPacket.HistoryDetailQueryReq(startTime, (short) (offset & 0xffff), (byte) (num & 0xff));
			CallbackData dd = requestDevice((byte) 81, req);
			// Any failed block discards everything fetched so far, and the whole detail is
			// returned as null.
			if (dd==null || dd.getStatus() != 0) {
				return null;
			}
			SleepDotPacket.HistoryDetailQueryRsp detailRsp = (SleepDotPacket.HistoryDetailQueryRsp) dd.getResult();
			SleepDotPacket.HistoryDetail[] rmsg = (SleepDotPacket.HistoryDetail[]) detailRsp.responseMsg;
			if (rmsg != null) {
				for (int k=0;k<rmsg.length && k<num && offset + k < recordCount;k++) {
					SleepDotPacket.HistoryDetail hd = rmsg[k];
					iangle0[offset + k] = hd.feature1;
					iangle1[offset + k] = hd.feature2;
					po[offset + k] = hd.statusFlag;
					// The humidity and temperature arrays are filled only for the 502T device
					// type; for other types they stay all zeros.
					if(getDeviceType()==DeviceType.DEVICE_TYPE_SLEEPDOT_502T) {
						SleepDotPacket.Dot502THistoryDetail detail = (SleepDotPacket.Dot502THistoryDetail) hd;
						temp3[offset + k] = detail.eHumidity;
						state[offset + k] = detail.eTem;
					}
				}
			}

		}

		Detail detail = new Detail();
		detail.setFeature1(iangle0);
		detail.setFeature2(iangle1);
		detail.setStatusFlag(po);
		detail.seteHumidity(temp3);
		detail.seteTemp(state);
		return detail;
	}

	public void sleepStatusGet(final int timeout) {
		if (!checkBluetoothState((short) 2001)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				CallbackData cd = requestDevice((byte) 65, false, timeout);
				cd.setCallbackType((short) 2001);
				if(cd.isSuccess()) {
					SleepDotPacket.SleepStatusRsp rsp = (SleepDotPacket.SleepStatusRsp) cd.getResult();
					SleepStatus status = new SleepStatus();
					status.setSleepStatus(rsp.sleepStatus);
					status.setWakeupStatus(rsp.wakeupStatus);
					cd.setResult(status);
				}
				dataCallback(cd);
			}

		});
	}

	@Override
	public void sendUpdateSummary(final DataPacket.BaseUpdateSummary summary, final int timeout) {
		if (!checkBluetoothState((short) 1004)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Runs the blocking retry loop on the executor and reduces its result to status 0
				// or 1 under callback type 1004.
				boolean suc = sendUpdateSummarySync(summary, timeout);
				CallbackData cd = new CallbackData();
				cd.setCallbackType((short) 1004);
				cd.setStatus(suc ? 0 : 1);
				dataCallback(cd);
			}

		});
	}

	@Override
	public boolean sendUpdateSummarySync(DataPacket.BaseUpdateSummary summary, int timeout) {
		if (!checkBluetoothState()) {
			return false;
		}
		boolean suc = false;
		// Up to six sends of command 82. The 500 ms pause also follows the last failure, so a full
		// failure spends 3 s sleeping on top of the request timeouts.
		for(int i=0;i<6;i++) {
			CallbackData cd = requestDevice((byte) 82, summary, timeout);
			if(cd.isSuccess()) {
				suc = true;
				break;
			}
			SystemClock.sleep(500);
		}
		return suc;
	}

	@Override
	public void sendUpdateDetail(final DataPacket.UpdateDetail detail, final int timeout) {
		if (!checkBluetoothState((short) 1005)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				boolean suc = sendUpdateDetailSync(detail, timeout);
				CallbackData cd = new CallbackData();
				cd.setCallbackType((short) 1005);
				cd.setStatus(suc ? 0 : 1);
				dataCallback(cd);
			}

		});
	}

	@Override
	public boolean sendUpdateDetailSync(DataPacket.UpdateDetail detail, int timeout) {
		if (!checkBluetoothState()) {
			return false;
		}
		boolean suc = false;
		// Same six-try, 500 ms retry pattern as sendUpdateSummarySync, using command 83 and
		// logging each attempt.
		for(int i=0;i<6;i++) {
			CallbackData cd = requestDevice((byte) 83, detail, timeout);
			LogUtil.log(TAG+" sendUpdateDetailSync i:"+i+",cd:"+cd);
			if(cd.isSuccess()) {
				suc = true;
				break;
			}
			SystemClock.sleep(500);
		}
		return suc;
	}
	
	public void setAutoStart(final int hour, final int minute,
			final int timeLength, final int timeout) {
		if (!checkBluetoothState((short) 2000)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				SleepDotPacket.WeekBase weekBase = new SleepDotPacket.WeekBase();
				// Every day of the week is enabled, so the schedule repeats daily.
				weekBase.bMON = true;
				weekBase.bTUE = true;
				weekBase.bWED = true;
				weekBase.bTHU = true;
				weekBase.bFRI = true;
				weekBase.bSTA = true;
				weekBase.bSUN = true;
				// collection starts 90 minutes before the given time and lasts 90 minutes longer
				int startMinute = minute - 30;
				int startHour = hour - 1;
				int time = timeLength + 90;
				// Minutes below zero borrow an hour, and then hours below zero wrap around the
				// day. For example, hour 0 and minute 10 give startMinute -20 → 40 and startHour
				// -1 → -2 → 22, so collection starts at 22:40.
				if (startMinute < 0) {
					startMinute += 60;
					startHour--;
				}
				startHour = startHour < 0 ? startHour + 24 : startHour;
				SleepDotPacket.SleepCfg sleepCfg = new SleepDotPacket.SleepCfg((byte) (startHour & 0xff),
						(byte) (startMinute & 0xff), (short) (time & 0xffff),
						weekBase);
				SleepDotPacket.SetSleepCfgReq req = new SleepDotPacket.SetSleepCfgReq(sleepCfg);
				CallbackData cd = requestDevice((byte) 33, req, timeout);
				cd.setCallbackType((short) 2000);				
				dataCallback(cd);
			}

		});
	}
	
	@Override
	public void collectStatusGet(final int timeout) {
		if (!checkBluetoothState((short) 2002)) {
			return;
		}
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				CallbackData cd = requestDevice((byte) 66, timeout);
				cd.setCallbackType((short) 2002);
				if(cd.isSuccess()) {
					SleepDotPacket.CollectStatusRsp collectStatusRsp = (SleepDotPacket.CollectStatusRsp) cd.getResult();
					// On success only the status field is returned; on failure the original result
					// is passed through.
					cd.setResult(collectStatusRsp.status);
				}				
				dataCallback(cd);
			}

		});
	}
	
	
}
