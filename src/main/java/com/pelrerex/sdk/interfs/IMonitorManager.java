package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.ble.DataPacket;

/**
 * The requests a monitoring device answers; each asynchronous one reports through the manager's
 * callbacks, each *Syn one blocks and returns whether the device accepted it.
 */
public interface IMonitorManager {
	void login(String deviceId, int userId);

	void getDeviceVersion(int timeout);

	void getDeviceInfo(int timeout, IResultCallback callback);

	void electrGet(int timeout);

	void collectStart(int timeout);

	boolean collectStartSyn();

	void collectStop(int timeout);

	boolean collectStopSyn();

	void collectStatusGet(int timeout);

	void realDataView(int timeout);

	boolean realDataViewSyn();

	void realDataStopView(int timeout);

	boolean realDataStopViewSyn();

	void startSeeRawData(int timeout);

	void stopSeeRawData(int timeout);

	void sendUpdateSummary(DataPacket.BaseUpdateSummary summary, int timeout);

	boolean sendUpdateSummarySync(DataPacket.BaseUpdateSummary summary, int timeout);

	void sendUpdateDetail(DataPacket.UpdateDetail detail, int timeout);

	boolean sendUpdateDetailSync(DataPacket.UpdateDetail detail, int timeout);
}
