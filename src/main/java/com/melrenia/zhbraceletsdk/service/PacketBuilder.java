/*
 * Builds the byte packet that sends a text message and a call type to the bracelet. The text is
 * first cut to a byte limit chosen by the message-limit mode in BraceletSettings. It then sits
 * behind a 14-byte header: 0xAB marker, byte 3 = text length + 6, byte 8 = 2, byte 10 = callType,
 * byte 12 = text length + 1, byte 13 = text length. For a 3-byte text the packet is 17 bytes, with
 * bytes 3, 12 and 13 set to 9, 4 and 3.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;

class PacketBuilder {
  static byte[] buildPacket(String message, Context context, int callType) throws java.io.UnsupportedEncodingException {
    BraceletSettings settings = new BraceletSettings(context);
    if (settings.getMessageLimitMode() == 1) { /* mode 1 allows longer messages */
      message = BraceletDataUtils.truncateTo250Bytes(message);
    } else {
      message = BraceletDataUtils.truncateTo100Bytes(message);
    }
    // Encodes with the default charset, the same one the truncation counted in, so the length
    // fields match the payload. The limits keep byte 3 at 242 or less, so it fits in one unsigned
    // byte.
    byte[] msg_byte = message.getBytes();
    byte[] bytes = new byte[14 + msg_byte.length];
    bytes[0] = (byte) 0xAB; bytes[1] = (byte) 0;
    bytes[2] = (byte) 0; bytes[3] = (byte) (msg_byte.length + 5 + 1);
    bytes[4] = (byte) 0x00; bytes[5] = (byte) 0;
    bytes[6] = (byte) 0; bytes[7] = (byte) 0;
    bytes[8] = (byte) 2; bytes[9] = (byte) 0;
    bytes[10] = (byte) callType; bytes[11] = (byte) 0;
    bytes[12] = (byte) (msg_byte.length + 1);
    bytes[13] = (byte) (msg_byte.length);

    for (int i = 0; i < msg_byte.length; ++i) {
      bytes[14 + i] = msg_byte[i];
    }
    String output = "";
    for (int i = 0; i < bytes.length; ++i) {
      String hex = Integer.toHexString(bytes[i]);
      if (hex.length() > 2) {
        hex = hex.substring(hex.length() - 2);
      } else if (hex.length() < 2) {
        hex = "0" + hex;
      }
      output += hex;
    }
    return bytes;
  }
}
