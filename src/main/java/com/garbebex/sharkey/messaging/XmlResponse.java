/*
 * Parses an incoming response message and exposes its head and decoded body through getHead and
 * getBody. parse reads the envelope with an XStream instance restricted to an allowlist of types.
 * It then checks the Mac element against a digest of the Head-to-Body span of the raw text. Next
 * it takes the head and decrypts the body with the key its key index selects. The decrypted XML is
 * rewrapped in Body tags and unmarshalled into the subclass's bodyClass.
 */
package com.garbebex.sharkey.messaging;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.net.util.DesCipher;
import com.garbebex.sharkey.net.util.HexCodec;

public abstract class XmlResponse<T> extends XmlBase implements Invocation<T> {
	private static final Logger LOG = LoggerFactory.getLogger(XmlResponse.class.getSimpleName());
	private ResponseEnvelope envelope;
	private MessageHead head;
	private T body;
	private XStream xStream = createXStream();

	/**
	 * Starts from no permitted types, then allows null, primitives, collections, maps, strings,
	 * dates and big numbers. Message classes are added during parsing by allowPackageOf.
	 */
	private static XStream createXStream() {
		XStream xs = new XStream();
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.allowTypeHierarchy(Collection.class);
		xs.allowTypeHierarchy(Map.class);
		xs.allowTypes(new Class[] { String.class, Date.class, BigDecimal.class, BigInteger.class });
		return xs;
	}

	private void allowPackageOf(Class<?> type) {
		Package pkg = type.getPackage();
		if (pkg != null) {
			// The ".**" wildcard admits the class's package and all of its sub-packages. A class
			// with no package is allowed on its own.
			xStream.allowTypesByWildcard(new String[] { pkg.getName() + ".**" });
		} else {
			xStream.allowTypes(new Class[] { type });
		}
	}

	@Override
	public MessageHead getHead() {
		return head;
	}

	private void resolveHead() {
		if (envelope != null)
			head = envelope.getHead();
	}

	@Override
	public T getBody() {
		return body;
	}

	/*
	 * verifies the mac of the Head+Body message
	 */
	private boolean checkMac(String inMessage, String inMac) throws UnsupportedEncodingException {
		String compareMac = digestHex(inMessage);

		// The comparison ignores case, so upper- or lower-case hex in the Mac element both match.
		if (inMac.equalsIgnoreCase(compareMac))
			return true;
		else
			return false;

	}

	/*
	 * extracting Head+Body
	 */
	protected String extractEnvelope(String resultXml) {
		// Spans from the first <Head> to the end of the last </Body>, including both tags. This is
		// the same text the digest is computed over.
		return StringUtils.substring(resultXml, StringUtils.indexOf(resultXml, HEAD_OPEN),
				StringUtils.lastIndexOf(resultXml, BODY_CLOSE) + BODY_CLOSE.length());
	}

	/*
	 * decrypts the encrypted body; returns null when nothing is left
	 */
	private String decryptBody(String encryptedBody) throws Exception {

		// Decrypts with the key from the head's key index, so resolveHead must have run first. The
		// hex result is then cut at its last "80", which drops the padding marker and the zeros
		// after it. For example, "4142800000" becomes "4142".
		LOG.debug("deBody start...");
		/* 1.decrypt to hex */
		String deBody = DesCipher.decrypt(keyForIndex(head.getKeyIndex()), encryptedBody);

		/* 2.cut off the 0x80 padding marker and the zeros after it */
		deBody = StringUtils.substring(deBody, 0, StringUtils.lastIndexOf(deBody, "80"));
		// A body that held only padding leaves nothing. In that case null is returned, parseBody
		// skips unmarshalling, and body stays null.
		if (StringUtils.isBlank(deBody)) {
			LOG.warn("deBody is blank!");
			return null;
		}
		/* 3.hexstring->string */
		deBody = new String(HexCodec.fromHex(deBody), "UTF-8");

		LOG.debug("deBody: {}", deBody);

		return deBody;
	}

	@Override
	public void parse(String resultXml) throws Exception {
		// Kept apart from the parsed envelope as the exact span that the MAC is checked over.
		String envelopeXml = new String(extractEnvelope(resultXml));
		// Annotations and permissions must be registered before fromXML, because the envelope and
		// head classes are outside the base allowlist.
		xStream.processAnnotations(ResponseEnvelope.class);
		xStream.processAnnotations(MessageHead.class);
		allowPackageOf(ResponseEnvelope.class);
		allowPackageOf(MessageHead.class);
		envelope = (ResponseEnvelope) xStream.fromXML(resultXml);

		// check mac
		if (!checkMac(envelopeXml, envelope.getMac())) {

			// On a mismatch, head and body are never assigned, so on a fresh response both getters
			// return null.
			throw new Exception("MAC ERROR!");
		}

		// Must come before parseBody, whose decryption needs the head's key index.
		resolveHead();

		parseBody();

	}

	public void parseBody() throws Exception {
		// Works only after parse has set envelope and head; otherwise it fails on null.
		String deBody = decryptBody(envelope.getBody());

		if (StringUtils.isBlank(deBody)) {
			return;
		}
		// The <Body> root lets the alias below map the decrypted content to bodyClass.
		deBody = wrapBody(deBody);

		xStream.processAnnotations(bodyClass());
		xStream.alias("Body", bodyClass());
		// Elements with no matching field in the body class are skipped instead of failing the
		// parse.
		xStream.ignoreUnknownElements();
		allowPackageOf(bodyClass());

		// The cast is unchecked, so a wrong type surfaces only where the caller uses the body.
		body = (T) xStream.fromXML(deBody);

		LOG.debug("parse over!");

	}

	protected abstract Class<T> bodyClass();
}
