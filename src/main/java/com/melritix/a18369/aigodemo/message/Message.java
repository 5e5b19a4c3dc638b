/*
 * Holds a message head and a body byte array and turns them into one byte packet in one of two
 * layouts. getBao_ff simply joins head and body. getBao joins them and then reverses the byte
 * order of the two 2-byte fields that follow the first two bytes. Both methods need the head and
 * body set first.
 */
package com.melritix.a18369.aigodemo.message;

import com.clj.fastble.utils.HexUtil;

public class Message {
    private MessageHead mMessageHead;
    private byte[] body;

    public MessageHead getMessageHead() {
        return mMessageHead;
    }

    public void setMessageHead(MessageHead messageHead) {
        mMessageHead = messageHead;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Message(MessageHead messageHead, byte[] body) {
        mMessageHead = messageHead;
        this.body = body;
    }

    public Message() {
    }

    /**
     * Joins the head's hex string with the body's hex, then parses the result back into bytes,
     * giving the head bytes followed by the body bytes.
     */
    public byte[] getBao_ff() {

        return HexUtil.hexStringToBytes(getMessageHead().getHexString() + HexUtil.encodeHexStr(body)
        );
    }

    public byte[] getBao() {

        // Needs a non-null head and body; the head's getBytes is called again for every byte
        // copied.
        int subPackage_length = getMessageHead().getBytes().length + body.length;
        byte[] subPackage = new byte[subPackage_length];

        for (int i = 0; i < subPackage_length; i++) {
            if (i < getMessageHead().getBytes().length) {
                subPackage[i] = getMessageHead().getBytes()[i];
            } else {
                subPackage[i] = body[i - getMessageHead().getBytes().length];
            }
        }

        String hex = HexUtil.encodeHexStr(subPackage);
        // Bytes 2-3 (hex chars 4-7) are the length field and bytes 4-5 (chars 8-11) are the entity
        // id. The packet must be at least 6 bytes long or substring throws.
        String lengthHex = hex.substring(4, 8);
        String lengthFirstByte = lengthHex.substring(0, 2);
        String lengthSecondByte = lengthHex.substring(2, 4);

        String entityIdHex = hex.substring(8, 12);
        String entityIdFirstByte = entityIdHex.substring(0, 2);
        String entityIdSecondByte = entityIdHex.substring(2, 4);

        /**将原数据中length（2B）、产品id（entity id）(2B)去掉*/
        String finalString = hex.substring(0, 4) + hex.substring(8);
        // The first cut removed the length field, which moved the entity id to chars 4-7, so
        // repeating the same cut removes the entity id too.
        finalString = finalString.substring(0, 4) + finalString.substring(8);

        StringBuffer finalBuffer = new StringBuffer(finalString);
        // Inserting each field's two bytes in reverse order swaps them in place. For example, a
        // packet starting 01 02 00 0A 12 34 comes out as 01 02 0A 00 34 12, with the rest
        // unchanged.
        finalBuffer.insert(4, lengthSecondByte);
        finalBuffer.insert(6, lengthFirstByte);
        finalBuffer.insert(8, entityIdSecondByte);
        finalBuffer.insert(10, entityIdFirstByte);

        String reorderedHex = finalBuffer.toString();

        return hexStringToBytes(reorderedHex);
    }

    /**
     * Returns null for a null or empty string. With an odd length the last character is dropped
     * because the length is halved by integer division, so "ABC" gives the single byte 0xAB.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing means "0a" and "0A" both map to 0x0A through HexUtil.charToByte.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (HexUtil.charToByte(hexChars[pos]) << 4 | HexUtil.charToByte(hexChars[pos + 1]));
        }
        return d;
    }

}
