/*
 * Request for service code 9906 that authenticates the SDK by package name, package signature and
 * app id. Its head carries only the service code, with no session token or key. sdkAuth builds and
 * invokes the request with a ResultHolder, then returns the response head's result code.
 */
package com.garbebex.sharkey.sdk;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.net.business.sdk.response.ResultHolder;
import com.garbebex.sharkey.net.exception.SdkAuthException;
import com.garbebex.sharkey.messaging.MessageBody;
import com.garbebex.sharkey.messaging.MessageHead;
import com.garbebex.sharkey.messaging.XmlRequest;

public class SdkAuthRequest  extends XmlRequest {

	private static final String SERVICE_CODE = "9906";
	private static final Logger LOG = LoggerFactory.getLogger(SdkAuthRequest.class.getSimpleName());
	
	private String packageName;
	private String packageSign;
	private String appId;
	
	public SdkAuthRequest(String packageName, String packageSign, String appId) {
		// Overrides the base default of 20 * 1000.
		this.timeout = 30 * 1000;
		this.status = 0;
		
		this.packageName = packageName;
		this.packageSign = packageSign;
		this.appId = appId;
	}
	
	@Override
	protected MessageBody createBody() {
		return new SdkAuthBody(packageName, packageSign, appId);
	}

	@Override
	protected MessageHead createHead() {
		// No session token or key is set, because this call is made without a session.
		MessageHead head = new MessageHead();
		head.setServiceCode(SERVICE_CODE);
		return head;
	}
	
	/**
	 * Unlike the other helpers, this one reads no channel from ChannelConfig.
	 */
	public static String sdkAuth(String packageName,String packageSign,String appId ) throws Throwable{
		LOG.info("HttpBusi----Sdk Auth");
		SdkAuthRequest sdkAuthReq = new SdkAuthRequest(packageName, packageSign, appId);
		ResultHolder holder = new ResultHolder();
		sdkAuthReq.invoke(holder);
		MessageHead head = holder.getHead();
		// A null head or blank result code raises SdkAuthException; any other code is returned
		// unchecked.
		if(head != null && StringUtils.isNotBlank(head.getResultCode())){		
			return holder.getHead().getResultCode();
		} else {
			throw new SdkAuthException("sdk auth head null or no resultCode!",null);
		}
	}
	
	@Override
	public String getServiceCode() {
		return SERVICE_CODE;
	}

}
