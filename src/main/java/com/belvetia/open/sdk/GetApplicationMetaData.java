/*
 * Reads the "myMsg" string from this app's manifest meta-data and hands it to the registered
 * listener. setApplicationMetaDataListener must be called before showMetaData, since the listener
 * field starts null.
 */
package com.belvetia.open.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GetApplicationMetaData {

	private GetApplicationMetaDataListener listener;
	public void showMetaData(String str, Context context)
	          throws PackageManager.NameNotFoundException {
	    PackageManager pm = context.getPackageManager();
	    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	    String myValue = appInfo.metaData.getString("myMsg");

	    listener.sendData(myValue);
	}
	
	public void setApplicationMetaDataListener(GetApplicationMetaDataListener listener) {
		this.listener = listener;
	}
	
	public interface GetApplicationMetaDataListener {
		public void sendData(String json);
	}
}
