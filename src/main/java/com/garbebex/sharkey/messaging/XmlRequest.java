/*
 * Builds an outgoing request message for the services defined by subclasses. buildMessage runs a
 * fixed sequence. It creates and marshals the head with a random key index, marshals the body,
 * replaces the body content with its DES ciphertext under the key that index selects, and then
 * digests the head XML plus the encrypted body XML into the Mac element. The pieces live in fields
 * between steps, so order matters: encryption reads the head's key index, and the MAC covers the
 * already encrypted body. Subclasses supply createHead and createBody, and invoke hands a response
 * Invocation to the protocol handler.
 */
package com.garbebex.sharkey.messaging;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.CompactWriter;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RandomUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.net.protocol.ProtocolHandler;
import com.garbebex.sharkey.net.protocol.impl.DefaultProtocolHandler;
import com.garbebex.sharkey.net.util.DesCipher;
import com.garbebex.sharkey.net.util.HexCodec;

public abstract class XmlRequest extends XmlBase implements Transport {
	private static final String APP_DATA_OPEN = "<AppData type=\"Request\" >";
	private static final String APP_DATA_CLOSE = "</AppData>";
	/**
	 * -128 is the byte 0x80, the marker that starts the padding in encryptPayload.
	 */
	private static final byte PAD_BYTE = -128;
	private static final Logger LOG = LoggerFactory.getLogger(XmlRequest.class.getSimpleName());
	protected MessageBody body;
	private MessageHead head;
	private String headXml;
	private String bodyXml;
	private String macXml;
	private XStream xStream = new XStream();
	/**
	 * The default is 20 * 1000. The sdk requests set 30 * 1000 in their constructors.
	 */
	protected int timeout = 20 * 1000;
	protected int status = 0;

	private ProtocolHandler protocol = new DefaultProtocolHandler();

	// creating MessageHead
	private void buildHead() {
		head = createHead();
		head.setKeyIndex(randomKeyIndex());
		// Annotations are registered before marshal so the head's element names follow its XStream
		// aliases.
		xStream.processAnnotations(MessageHead.class);
		headXml = marshal(head);
		LOG.debug("headXmlString: {}", headXml);
	}

	// create MessageBody
	private void buildBody() {
		body = createBody();
		xStream.processAnnotations(body.getClass());
		// Aliasing the concrete body class to Body makes the root element <Body>, which
		// extractBody relies on when it strips the wrapper.
		xStream.alias("Body", body.getClass());
		bodyXml = marshal(body);
		LOG.debug("bodyXmlString: {}", bodyXml);
	}

	private String marshal(Object objToXml) {
		StringWriter sw = new StringWriter();

		xStream.marshal(objToXml, new CompactWriter(sw));

		return sw.toString();
	}

	// build AppData
	@Override
	public String buildMessage() throws Exception {
		// This order is required. encryptBody reads the head's key index, and appendMac must
		// digest the body after encryption.
		buildHead();
		buildBody();
		encryptBody();
		appendMac();

		return new StringBuffer().append(APP_DATA_OPEN).append(headXml).append(bodyXml).append(macXml)
				.append(APP_DATA_CLOSE).toString();
	}

	protected abstract MessageBody createBody();

	protected abstract MessageHead createHead();

	protected int randomKeyIndex() {
		// The upper bound is exclusive, so the result is 1 to 5, matching the five entries of the
		// key table.
		return RandomUtils.nextInt(1, 6);
	}

	protected String currentKey() {
		return keyForIndex(head.getKeyIndex());
	}

	private void appendMac() throws UnsupportedEncodingException {
		StringBuffer mlb = new StringBuffer();
		mlb.append(headXml);
		mlb.append(bodyXml);

		// The MAC covers the head XML directly followed by the wrapped, encrypted body XML.
		String mac = digestHex(mlb.toString());

		// mac message
		mlb.setLength(0);
		mlb.append(MAC_OPEN).append(mac).append(MAC_CLOSE);
		macXml = mlb.toString();
	}

	private void encryptBody() throws Exception {
		// Only the inner content is encrypted. The <Body> tags are put back around the ciphertext
		// afterwards.
		bodyXml = extractBody(bodyXml);

		bodyXml = encryptPayload(bodyXml);

		bodyXml = wrapBody(bodyXml);
	}

	protected String encryptPayload(String originXml) throws UnsupportedEncodingException, Exception {
		byte[] bs = originXml.getBytes("UTF-8");

		// Counts the length including the 0x80 byte, modulo 8. For example, 13 bytes give (13+1)%8
		// = 6, so 0x80 plus 2 zeros make 16 bytes. 7 bytes give 0, so only 0x80 is added, making 8
		// bytes.
		int pad = (bs.length + 1) % 8;

		// append 0x80, then zeros up to a multiple of 8 bytes
		bs = ArrayUtils.add(bs, PAD_BYTE);

		if (pad != 0) {
			byte[] fillBs = new byte[8 - pad];
			Arrays.fill(fillBs, (byte) 0);
			bs = ArrayUtils.addAll(bs, fillBs);
		}
		// The padded bytes go in as a hex string and are encrypted with the key chosen by the
		// head's key index, so buildHead must have run first.
		originXml = DesCipher.encrypt(currentKey(), HexCodec.toHex(bs));

		return originXml;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	@Deprecated
	public <T> T invoke(Transport transport, Invocation<T> invocation) throws Throwable {
		// Lets a caller pass another Transport. The other overload always passes this request
		// itself.
		return protocol.execute(transport, invocation);
	}

	@Override
	public <T> T invoke(Invocation<T> invocation) throws Throwable {
		return protocol.execute(this, invocation);
	}

}
