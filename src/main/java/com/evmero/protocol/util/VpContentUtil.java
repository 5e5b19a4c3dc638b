/*
 * Splits phone, SMS and social notification text into 20-byte packets for sending, with 6 header
 * bytes and up to 14 payload bytes in each. Text is encoded as UTF-8 and trimmed to byte limits by
 * getNickByte, which also drops a broken tail left by cutting a multi-byte character. The phone
 * and SMS builders pick the contact name when it is present and fall back to the phone number
 * otherwise; the SMS and social builders then add message content after the title. The methods are
 * static and share only the constants, so they can be called in any order.
 */
package com.evmero.protocol.util;

import android.text.TextUtils;

import com.evmero.protocol.model.settings.ContentPhoneSetting;
import com.evmero.protocol.model.settings.ContentSmsSetting;
import com.evmero.protocol.model.settings.ContentSocailSetting;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 对将要发送的内容进行判断处理，去掉乱码
 *
 */

public class VpContentUtil {

    /**
     * Byte cap for a name that must fit in a single packet. It is 12, below the 14-byte payload
     * slot.
     */
    private static final int NICKNAME_LENGHT = 12;
    /**
     * Payload bytes per packet: 20 bytes in all, minus the 6 header bytes at indexes 0 to 5.
     */
    private static final int ONE_PACKAGE_CONNECT_LENGHT = 14;
    /**
     * Three-byte marker that getNickByte looks for at the end of a cut and re-encoded name, so it
     * can strip it.
     */
    private static final byte[] ERR0R_TEXT = new byte[]{(byte) 0xef, (byte) 0xbf,
            (byte) 0xbd};
    /**
     * Written to byte[0] of every packet built here.
     */
    private static final byte MSGHEAD = (byte) 0xc2;

    /**
     * True only for a non-null, non-empty name. Callers use it to choose between the contact name
     * and the phone number, and to set the byte[5] flag to 1 or 0.
     */
    public static boolean isHaveContact(String contactName) {
        if (TextUtils.isEmpty(contactName)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 生成内容如下
     * <p/>
     * byte[0] 头标
     * byte[1] 消息类型
     * byte[2] 当前内容长度
     * byte[3] 实际发包的包总数
     * byte[4] 当前包的序号
     * byte[5] 是否输入联系人、标题
     * byte[6]-byte[19] 持有数据
     */
    public static List<byte[]> getPhoneOneByte(ContentPhoneSetting contentPhoneSetting) throws Exception {
        // Always returns exactly one packet. Its content is capped at 12 bytes, so the copy at
        // offset 6 ends by byte 17 at the latest. Example: name "Bob" gives 3 bytes, so byte[2]=3
        // and bytes 6 to 8 hold the data, with the rest left zero.
        List<byte[]> cmds = new ArrayList<>();
        String contentName = contentPhoneSetting.getContactName();
        boolean isHaveContactName = isHaveContact(contentName);
        byte[] contentByte;
        // With no contact name the phone number is sent instead, and byte[5] tells the receiver
        // which one it got.
        if (isHaveContactName) {
            contentByte = getNickByte(contentPhoneSetting.getContactName(), NICKNAME_LENGHT);
        } else {
            contentByte = getNickByte(contentPhoneSetting.getContectPhoneNumber(), NICKNAME_LENGHT);
        }
        int contentArrayLenght = contentByte.length;
        byte[] buffer = new byte[20];

        buffer[0] = MSGHEAD;
        // 消息类型：电话
        buffer[1] = (byte) 0;
        buffer[2] = VpBleByteUtil.loUint16((short) contentArrayLenght);
        // Total and sequence are both 1 because the text never spans more than this one packet.
        buffer[3] = (byte) 1;
        buffer[4] = (byte) 1;
        if (isHaveContactName) {
            buffer[5] = (byte) 1;
        } else {
            buffer[5] = (byte) 0;
        }
        VPLogger.i("最终发送内容[byte]：" + VpBleByteUtil.byte2HexForShow(contentByte));
        VPLogger.i("最终发送内容[byte],byteLenght：" + contentArrayLenght);

        System.arraycopy(contentByte, 0, buffer, 6, contentArrayLenght);
        cmds.add(buffer);

        return cmds;
    }

    /**
     * 生成内容如下
     * <p/>
     * byte[0] 头标
     * byte[1] 消息类型
     * byte[2] 当前内容长度
     * byte[3] 实际发包的包总数
     * byte[4] 当前包的序号
     * byte[5] 是否输入联系人、标题
     * byte[6]-byte[19] 持有数据
     */
    public static List<byte[]> getPhoneListByte(ContentPhoneSetting contentPhoneSetting) throws UnsupportedEncodingException {
        // Unlike getPhoneOneByte, the title here is not trimmed, so it can span several packets.
        int allPackage;
        byte[] buffer = null;
        List<byte[]> cmds;
        byte[] titleByte;
        String contentName = contentPhoneSetting.getContactName();
        boolean isHaveContactName = isHaveContact(contentName);
        String title;
        if (isHaveContactName) {
            title = contentPhoneSetting.getContactName();
        } else {
            title = contentPhoneSetting.getContectPhoneNumber();
        }
        // The contact length setting serves as the packet total, and it is lowered below when the
        // title needs fewer packets.
        int realSendAllPackage = contentPhoneSetting.getContactLength();
        titleByte = title.getBytes("UTF-8");
        int titleByteLenght = titleByte.length;
        // Ceiling division. Example: 30 title bytes gives 30/14=2, remainder 2, so 3 packets. An
        // empty title gives 0 packets and an empty list.
        allPackage = titleByteLenght / ONE_PACKAGE_CONNECT_LENGHT;
        if (titleByteLenght % ONE_PACKAGE_CONNECT_LENGHT != 0) {
            allPackage = allPackage + 1;
        }
        // byte[3] carries the smaller of the needed count and the setting, but the loop still
        // emits allPackage packets.
        if (allPackage <= realSendAllPackage) {
            realSendAllPackage = allPackage;
        }
        VPLogger.i("cmdlist->" + title + ",byteLenght=" + titleByteLenght + ",allPackage=" + allPackage + ",content=" + VpBleByteUtil.byte2HexForShow(titleByte));

        cmds = new ArrayList<>(allPackage);
        // Sequence numbers start at 1, and each packet takes the title bytes from offset (i-1)*14.
        for (int i = 1; i <= allPackage; i++) {
            buffer = new byte[20];
            buffer[0] = MSGHEAD;
            // 消息类型：电话
            buffer[1] = (byte) 0;
            buffer[3] = VpBleByteUtil.loUint16((short) realSendAllPackage);
            buffer[4] = VpBleByteUtil.loUint16((short) i);
            if (isHaveContactName) {
                buffer[5] = (byte) 1;
            } else {
                buffer[5] = (byte) 0;
            }
            // The last packet gets what remains. Example: 30 bytes at i=3 gives 30-28=2 bytes.
            // With exactly 28 bytes the last packet still gets 14.
            if (i == allPackage) {
                buffer[2] = VpBleByteUtil.loUint16((short) (titleByteLenght - ((i - 1) * ONE_PACKAGE_CONNECT_LENGHT)));
                System.arraycopy(titleByte, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, VpBleByteUtil.loUint16((short) (titleByteLenght - ((i - 1) * ONE_PACKAGE_CONNECT_LENGHT))));
            } else {
                buffer[2] = VpBleByteUtil.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
                System.arraycopy(titleByte, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmds.add(buffer);
        }
        return cmds;
    }

    /**
     * 生成内容如下
     * <p/>
     * byte[0] 头标
     * byte[1] 消息类型
     * byte[2] 当前内容长度
     * byte[3] 实际发包的包总数
     * byte[4] 当前包的序号
     * byte[5] 是否输入联系人、标题(社交2，电话短信标题1、0，)
     * byte[6]-byte[19] 持有数据
     */
    public static List<byte[]> getSocailListByte(ContentSocailSetting contentSocailSetting) throws Exception {
        // Sends one string, "title:content", over as many packets as it needs. Every packet has
        // byte[5]=2 and byte[1] set from the message type.
        int packageNumber = 0;
        byte[] buffer = null;
        int allPackage;
        List<byte[]> cmds;
        // Limit from getAllLength. It is lowered to the computed count when fewer packets are
        // needed, just as in getPhoneListByte.
        int realSendAllPackage = contentSocailSetting.getAllLength();
        int titleLenght = contentSocailSetting.getContactLength();
        byte testType = contentSocailSetting.geteSocailMsg().getValue();
        String title = contentSocailSetting.getTitle();

        String content = contentSocailSetting.getContent();

        String lastContentStr = null;
        // A contact length of 0 caps the title at 12 bytes. Otherwise the cap is contactLength*14
        // bytes, so a contact length of 2 gives 28 bytes.
        if (titleLenght == 0) {
            lastContentStr = getNickString(title, NICKNAME_LENGHT) + ":" + content.toString();
        } else {
            lastContentStr = getNickString(title, titleLenght * ONE_PACKAGE_CONNECT_LENGHT) + ":" + content.toString();
        }
        byte[] contentByte = lastContentStr.getBytes("UTF-8");
        int contentByteLenght = contentByte.length;
        // Ceiling division over the combined bytes. Example: 33 bytes gives 3 packets carrying 14,
        // 14 and 5 bytes.
        packageNumber = contentByteLenght / ONE_PACKAGE_CONNECT_LENGHT;
        if (contentByteLenght % ONE_PACKAGE_CONNECT_LENGHT != 0) {
            packageNumber = packageNumber + 1;
        }
        allPackage = packageNumber;
        if (packageNumber <= realSendAllPackage) {
            realSendAllPackage = packageNumber;
        }

        cmds = new ArrayList<>(allPackage);
        for (int i = 1; i <= allPackage; i++) {
            buffer = new byte[20];
            buffer[0] = MSGHEAD;
            buffer[1] = testType;
            buffer[3] = VpBleByteUtil.loUint16((short) realSendAllPackage);
            buffer[4] = VpBleByteUtil.loUint16((short) i);
            buffer[5] = (byte) 2;
            // Final packet length is the total minus (i-1)*14, so an exact multiple of 14 still
            // fills it.
            if (i == allPackage) {
                buffer[2] = VpBleByteUtil.loUint16((short) (contentByteLenght - ((i - 1) * ONE_PACKAGE_CONNECT_LENGHT)));
                System.arraycopy(contentByte, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, VpBleByteUtil.loUint16((short) (contentByteLenght - ((i - 1) * ONE_PACKAGE_CONNECT_LENGHT))));
            } else {
                buffer[2] = VpBleByteUtil.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
                System.arraycopy(contentByte, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmds.add(buffer);
        }

        return cmds;

    }

    /**
     * 生成内容如下
     * <p/>
     * byte[0] 头标
     * byte[1] 消息类型
     * byte[2] 当前内容长度
     * byte[3] 实际发包的包总数
     * byte[4] 当前包的序号
     * byte[5] 是否输入联系人、标题(社交2，电话短信标题1、0，)
     * byte[6]-byte[19] 持有数据
     */
    public static List<byte[]> getSmsOneByte(ContentSmsSetting contentSmsSetting) throws Exception {
        // Packet 1 carries the title, capped at 12 bytes. The content follows from packet 2, 14
        // bytes per packet.
        String title;
        int realSendAllPackage;
        int packageNumber;
        int allPackage;
        byte[] buffer;
        byte[] titleByte;
        byte[] contentByte;

        List<byte[]> cmds;
        String content;
        String contentName = contentSmsSetting.getContactName();
        boolean isHaveContactName = isHaveContact(contentName);
        if (isHaveContactName) {
            title = contentSmsSetting.getContactName();
        } else {
            title = contentSmsSetting.getContectPhoneNumber();
        }
        // An empty title becomes a single space, so packet 1 always carries at least one byte.
        if (TextUtils.isEmpty(title)) {
            title = " ";
        }

        content = contentSmsSetting.getContent();
        realSendAllPackage = contentSmsSetting.getAllLength();

        titleByte = getNickByte(title, NICKNAME_LENGHT);
        int titleByteLenght = titleByte.length;
        contentByte = content.getBytes("UTF-8");
        int contentByteLenght = contentByte.length;
        // The leading 1 counts the title packet, and the remainder test adds one for a partial
        // content chunk. Example: 20 content bytes gives 1+1+1=3 packets, and empty content gives
        // only the title packet.
        packageNumber = 1 + (contentByteLenght / ONE_PACKAGE_CONNECT_LENGHT);
        if (contentByteLenght % ONE_PACKAGE_CONNECT_LENGHT != 0) {
            packageNumber = packageNumber + 1;
        }
        allPackage = packageNumber;
        // byte[3] is capped at the all-length setting, while the loop still runs allPackage times.
        if (packageNumber <= realSendAllPackage) {
            realSendAllPackage = packageNumber;
        }
        VPLogger.i("cmdlist->byteTitleLenght=" + titleByteLenght + ",byteContentLenght=" + contentByteLenght + ",allPackage=" + allPackage);

        VPLogger.i("cmdlist->byteTitle=" + title + ",byteTitleArray=" + VpBleByteUtil.byte2HexForShow(titleByte));
        VPLogger.i("cmdlist->byteContent=" + content + ",byteContentArray=" + VpBleByteUtil.byte2HexForShow(contentByte));
        cmds = new ArrayList<>(allPackage);
        for (int i = 1; i <= allPackage; i++) {
            buffer = new byte[20];
            buffer[0] = MSGHEAD;
            // 消息类型：短信
            buffer[1] = (byte) 1;
            buffer[3] = VpBleByteUtil.loUint16((short) realSendAllPackage);
            buffer[4] = VpBleByteUtil.loUint16((short) i);
            // Default flag for content packets. The title packet below overwrites it with 1 or 0.
            buffer[5] = (byte) 2;
            if (i == 1) {//标题的第一个包
                if (isHaveContactName) {
                    buffer[5] = (byte) 1;
                } else {
                    buffer[5] = (byte) 0;
                }
                buffer[2] = VpBleByteUtil.loUint16((short) titleByteLenght);
                System.arraycopy(titleByte, 0, buffer, 6, titleByteLenght);
            } else if (i == allPackage) {//内容中的最后一个包，，
                // Offset uses i-2 because packet 1 holds the title. Example: 20 content bytes at
                // i=3 gives 20-14=6 bytes from offset 14.
                buffer[2] = VpBleByteUtil.loUint16((short) (contentByteLenght - ((i - 2) * ONE_PACKAGE_CONNECT_LENGHT)));
                System.arraycopy(contentByte, (i - 2) * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, VpBleByteUtil.loUint16((short) (contentByteLenght - ((i - 2) * ONE_PACKAGE_CONNECT_LENGHT))));
            } else {
                System.arraycopy(contentByte, (i - 2) * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, ONE_PACKAGE_CONNECT_LENGHT);
                buffer[2] = VpBleByteUtil.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmds.add(buffer);

        }
        return cmds;
    }

    /**
     * 生成内容如下
     * <p/>
     * byte[0] 头标
     * byte[1] 消息类型
     * byte[2] 当前内容长度
     * byte[3] 实际发包的包总数
     * byte[4] 当前包的序号
     * byte[5] 是否输入联系人、标题1
     * byte[6]-byte[19] 持有数据
     */
    public static List<byte[]> getSmsListByte(ContentSmsSetting contentSmsSetting) throws Exception {
        // The title may span up to getContactLength packets, and content packets follow it. The
        // number of packets emitted equals realSendAllPackage, so content beyond that limit is
        // dropped.
        String title;
        int realSendAllPackage;
        int titlePackage;
        int allPackage;
        byte[] buffer;
        byte[] titleByte;
        byte[] contentByte;
        int contentPackage;
        List<byte[]> cmds;
        String content;

        VPLogger.i("contentSmsSetting=" + contentSmsSetting.toString());
        int nickNameTitleNumber = contentSmsSetting.getContactLength();
        int MAX_SEND_PACKAGE = contentSmsSetting.getAllLength();
        String contentName = contentSmsSetting.getContactName();
        boolean isHaveContactName = isHaveContact(contentName);
        if (isHaveContactName) {
            title = contentSmsSetting.getContactName();
        } else {
            title = contentSmsSetting.getContectPhoneNumber();
        }
        if (TextUtils.isEmpty(title)) {
            title = " ";
        }

        content = contentSmsSetting.getContent();
        VPLogger.i("***************************************");

        VPLogger.i("nickNameTitleNumber=" + nickNameTitleNumber);
        VPLogger.i("MAX_SEND_PACKAGE=" + MAX_SEND_PACKAGE);
        VPLogger.i("isHaveContactName=" + isHaveContactName);
        VPLogger.i("title=" + title);
        VPLogger.i("content=" + content);
        VPLogger.i("***************************************");
        // Caps the title at 14 bytes per allowed title packet.
        titleByte = getNickByte(title, ONE_PACKAGE_CONNECT_LENGHT * nickNameTitleNumber);
        int titleLenght = titleByte.length;
        titlePackage = titleLenght / ONE_PACKAGE_CONNECT_LENGHT;
        if (titleLenght % ONE_PACKAGE_CONNECT_LENGHT != 0) {
            titlePackage = titlePackage + 1;
        }
        // Caps the title packet count at the configured number of title packets.
        if (titlePackage > nickNameTitleNumber) {
            titlePackage = nickNameTitleNumber;
        }
        VPLogger.i("titlePackage=" + titlePackage);
        VPLogger.i("ti=" + new String(titleByte, "UTF-8"));
        contentByte = content.getBytes("UTF-8");
        int contentByteLenght = contentByte.length;
        contentPackage = contentByteLenght / ONE_PACKAGE_CONNECT_LENGHT;
        if (contentByteLenght % ONE_PACKAGE_CONNECT_LENGHT != 0) {
            contentPackage = contentPackage + 1;
        }
        VPLogger.i("contentPackage=" + contentPackage);
        // Number of packets needed before the all-length limit is applied.
        final int ALL_PACKAGE = contentPackage + titlePackage;

        // Caps the total at the all-length setting, then raises it back to at least titlePackage
        // so every title packet is still sent. Example: 2 title packets plus 3 content packets
        // with a limit of 4 gives 4, so only two content chunks are sent.
        if (ALL_PACKAGE > MAX_SEND_PACKAGE) {
            realSendAllPackage = MAX_SEND_PACKAGE;
        } else {
            realSendAllPackage = ALL_PACKAGE;
        }
        if (titlePackage > realSendAllPackage) {
            realSendAllPackage = titlePackage;
        }

        VPLogger.i("readsendAllPackage=" + realSendAllPackage);
        // From here allPackage means the number of title packets only, and the first loop emits
        // just those.
        allPackage = titlePackage;

        VPLogger.i("titleByte->" + VpBleByteUtil.byte2HexForShow(titleByte));
        cmds = new ArrayList<>(ALL_PACKAGE);
        for (int i = 1; i <= allPackage; i++) {
            buffer = new byte[20];
            buffer[0] = MSGHEAD;
            // 消息类型：短信
            buffer[1] = (byte) 1;
            buffer[3] = VpBleByteUtil.loUint16((short) realSendAllPackage);
            buffer[4] = VpBleByteUtil.loUint16((short) i);
            if (isHaveContactName) {
                buffer[5] = (byte) 1;
            } else {
                buffer[5] = (byte) 0;
            }
            // Length of the last title packet, at most 14. Example: a 20-byte title at i=2 gives
            // 20-14=6.
            if (i == allPackage) {
                int lastPackageLen = titleLenght - ((i - 1) * ONE_PACKAGE_CONNECT_LENGHT);
                if (lastPackageLen > ONE_PACKAGE_CONNECT_LENGHT) {
                    lastPackageLen = ONE_PACKAGE_CONNECT_LENGHT;
                }
                buffer[2] = VpBleByteUtil.loUint16((short) (lastPackageLen));
                System.arraycopy(titleByte, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, VpBleByteUtil.loUint16((short) (lastPackageLen)));

            } else {
                buffer[2] = VpBleByteUtil.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
                System.arraycopy(titleByte, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmds.add(buffer);

        }

        // Logs only. It prints every packet built so far.
        for (int i = 0; i < cmds.size(); i++) {
            VPLogger.i("cmdlistn->" + i + "," + VpBleByteUtil.byte2HexForShow(cmds.get(i)));
        }
        VPLogger.i("----------");
        VPLogger.i("contentByte->" + VpBleByteUtil.byte2HexForShow(contentByte));
        // Content packets continue the sequence after the title packets. position is the 0-based
        // index of the content chunk, so the first one copies from offset 0.
        for (int i = allPackage + 1; i <= realSendAllPackage; i++) {
            int position = i - allPackage - 1;
            VPLogger.i("position->" + position);
            buffer = new byte[20];
            buffer[0] = MSGHEAD;
            // 消息类型：短信
            buffer[1] = (byte) 1;
            buffer[3] = VpBleByteUtil.loUint16((short) realSendAllPackage);
            buffer[4] = VpBleByteUtil.loUint16((short) i);
            // byte[5]=2 marks content, as opposed to title packets, which carry 1 or 0.
            buffer[5] = (byte) 2;
            if (i == realSendAllPackage) {
                VPLogger.i("contentByteLength->" + contentByteLenght);
                VPLogger.i("titlePackage->" + titlePackage);

                // Bytes left for the final packet. Example: 40 content bytes, 2 title packets and
                // a total of 5 gives 40-2*14=12.
                int len = contentByteLenght - ((realSendAllPackage - allPackage - 1) * ONE_PACKAGE_CONNECT_LENGHT);

                // The clamp covers a total that was cut short. Example: 40 content bytes with a
                // total of 4 gives 40-14=26, which is clamped to 14, so bytes 28 to 39 are never
                // sent.
                if (len > ONE_PACKAGE_CONNECT_LENGHT) {
                    len = ONE_PACKAGE_CONNECT_LENGHT;
                }
                buffer[2] = VpBleByteUtil.loUint16((short) len);
                VPLogger.i("lastPackageLenght->" + len);

                System.arraycopy(contentByte, position * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, VpBleByteUtil.loUint16((short) len));

            } else {
                System.arraycopy(contentByte, position * ONE_PACKAGE_CONNECT_LENGHT,
                        buffer, 6, ONE_PACKAGE_CONNECT_LENGHT);
                buffer[2] = VpBleByteUtil.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmds.add(buffer);
        }
        for (int i = 0; i < cmds.size(); i++) {
            VPLogger.i("cmdlistn->" + i + "," + VpBleByteUtil.byte2HexForShow(cmds.get(i)));
        }

        return cmds;
    }

    /**
     * 通过字节大小（取前面能组成字符串的个数字节）取字符串
     *
     * @param nickName
     * @param nickNameLenght 最大字节数
     */
    public static String getNickString(String nickName, int nickNameLenght) {
        // Same trimming as getNickByte, turned back into a String for the social builder to join
        // with ":". Returns "" if UTF-8 is not supported.
        try {
            byte[] bnickName = getNickByte(nickName, nickNameLenght);
            return new String(bnickName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static byte[] getNickByte(String nickName11, int nickNameLenght) {

        // A null argument throws NullPointerException here, before the try.
        String nickName = nickName11.toString();
        try {
            byte[] bnickName = nickName.getBytes("UTF-8");
            VPLogger.i("cmdlist->,nickName=" + nickName + ",nickName  before  cut byte=" + VpBleByteUtil.byte2HexForShow(bnickName));
            // Text within the limit is returned as its plain UTF-8 bytes.
            if (bnickName.length > nickNameLenght) {
                byte[] bn = new byte[nickNameLenght];
                // Keeps the first nickNameLenght bytes, which may end partway through a multi-byte
                // character.
                System.arraycopy(bnickName, 0, bn, 0, nickNameLenght);
                // The cut bytes are decoded and re-encoded so that the end of the result can be
                // checked for the marker.
                String nickNameb = new String(bn, "UTF-8");
                bnickName = nickNameb.getBytes();
                int lensss = bnickName.length;
                // If the re-encoded bytes end with the full three-byte marker, those three bytes
                // are dropped.
                if (bnickName[lensss - 3] == ERR0R_TEXT[0]
                        && bnickName[lensss - 2] == ERR0R_TEXT[1]
                        && bnickName[lensss - 1] == ERR0R_TEXT[2]) {
                    byte[] bnickNameless = new byte[lensss - 3];
                    VPLogger.i("cmdlist,3->nickNameb=" + new String(bnickName, "UTF-8") + ",bnickName  after cut byte=" + VpBleByteUtil.byte2HexForShow(bnickName));
                    System.arraycopy(bnickName, 0, bnickNameless, 0, lensss - 3);
                    VPLogger.i("cmdlist,3->nickName=" + new String(bnickNameless, "UTF-8") + ",nickName  after cut byte=" + VpBleByteUtil.byte2HexForShow(bnickNameless));
                    return bnickNameless;

                } else if (bnickName[lensss - 2] == ERR0R_TEXT[0]
                        && bnickName[lensss - 1] == ERR0R_TEXT[1]) {
                    byte[] bnickNameless = new byte[lensss - 2];
                    System.arraycopy(bnickName, 0, bnickNameless, 0, lensss - 2);
                    VPLogger.i("cmdlist,2->nickName=" + nickNameb + ",nickName  after cut byte=" + VpBleByteUtil.byte2HexForShow(bnickNameless));
                    return bnickNameless;
                } else {
                    return bnickName;
                }
            } else {
                return bnickName;
            }
        } catch (UnsupportedEncodingException e) {
            VPLogger.i("cmdlist->UnsupportedEncodingException");
            e.printStackTrace();
        }
        // Reached only after the encoding exception. The caller gets an empty array.
        return new byte[]{};
    }

}
