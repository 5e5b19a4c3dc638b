/*
 * Request for service code 9902 that unbinds a device. It puts the session token and key in the
 * head, and the mobile and channel in the body. unbindDevice takes the channel from ChannelConfig,
 * invokes the request with a ResultHolder, and returns the response head's result code or throws
 * if there is none.
 */
package com.garbebex.sharkey.sdk;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.net.business.sdk.response.ResultHolder;
import com.garbebex.sharkey.net.exception.SdkAuthException;
import com.garbebex.sharkey.net.util.ChannelConfig;
import com.garbebex.sharkey.utils.AppContext;
import com.garbebex.sharkey.messaging.MessageBody;
import com.garbebex.sharkey.messaging.MessageHead;
import com.garbebex.sharkey.messaging.XmlRequest;

/**
 * 设备解绑服务
 * 
 *
 */
public class UnbindDeviceRequest extends XmlRequest {
	private static final String SERVICE_CODE = "9902";
	private static final Logger LOG = LoggerFactory.getLogger(UnbindDeviceRequest.class.getSimpleName());
	
	private String sessionToken;
	private String sessionKey;
	private String mobile;
	private String channel;
	
	/**
	 * The channel comes last and, in unbindDevice, is read from the configuration.
	 */
	public UnbindDeviceRequest(String sessionToken, String sessionKey, String mobile, String channel) {
		// Overrides the base default of 20 * 1000.
		this.timeout = 30 * 1000;
		this.status = 0;
		this.sessionToken = sessionToken;
		this.sessionKey = sessionKey;
		this.mobile = mobile;
		this.channel = channel;
	}
	
	@Override
	protected MessageBody createBody() {
		return new UnbindDeviceBody(mobile, channel);
	}

	@Override
	protected MessageHead createHead() {
		MessageHead head = new MessageHead();
		head.setServiceCode(SERVICE_CODE);
		head.setSessionToken(sessionToken);
		head.setSessionKey(sessionKey);
		return head;
	}
	
	public static String unbindDevice(String sessionToken, String sessionKey, String mobile)throws Throwable{
		LOG.info("HttpBusi----Sdk UnbindDevice");
		ChannelConfig channelConfig = ChannelConfig.getInstance(AppContext.getContext());
		UnbindDeviceRequest sdkAuthReq = new UnbindDeviceRequest(sessionToken, sessionKey, mobile, channelConfig.get("channel"));
		ResultHolder holder = new ResultHolder();
		// invoke runs the build-and-send through the protocol handler. Any Throwable it raises
		// propagates to the caller.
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
