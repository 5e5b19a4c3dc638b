/*
 * Decodes the byte stream of a wristband history sync into timed samples and turns them into
 * either a list of SyncRawData or one EcgBean. Both public converters call parseRecords. It joins
 * the packets into one stream, reads an eight-byte header (record count, start date and time,
 * sampling interval), then reads that many fixed-size records. Each record is stamped with the
 * header's start time plus its index times the interval. Record width, accepted value ranges and
 * whether more than one header segment is read all depend on the numeric type code. All parsing
 * state lives in locals, so calls share nothing.
 */
package com.garmetor.wristband;

import com.garmetor.wristband.util.ByteUtils2;
import com.garmetor.wristband.bean.EcgBean;
import com.garmetor.wristband.bean.EcgItemBean;
import com.garmetor.wristband.bean.SyncRawData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

class SyncDataConverter {

    private static final int HEADER_SIZE = 8;
    /**
     * Sets the buffer length and the header window; records are at most four bytes, so the buffer
     * never needs more.
     */
    private static final int RECORD_SIZE = 8;

    /**
     * One decoded record: time in epoch milliseconds, plus value and value2 decoded per type;
     * value2 stays 0 for one-byte records.
     */
    private static class SyncItem {
        private long time;
        private int value;
        private int value2;
    }

    /**
     * State of the current segment: count is how many records the header announces, baseTime the
     * start in epoch ms, interval the step in ms, and received how many records of this segment
     * have been consumed, filtered ones included.
     */
    private static class SyncHeader {
        int count;
        long baseTime;
        long interval;
        int received;

        /**
         * Time of the next record: with baseTime T, interval 60000 and received 3 it returns T +
         * 180000, three minutes after the start.
         */
        public long getTime() {
            return baseTime + (interval * received);
        }
    }

    /**
     * Needs at least eight bytes: bytes 0-1 hold the big-endian record count, 2-3 a packed date,
     * 4-5 the minutes since midnight and 6-7 the interval.
     */
    private static SyncHeader parseHeader(byte[] bytes, int type) {
        SyncHeader header = new SyncHeader();

        header.count = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);

        // Year is bits 6..1 of byte 2, as an offset from 2000. Month takes the lowest bit of byte
        // 2 as its high bit and the top three bits of byte 3. Day is the low five bits of byte 3.
        // Example: byte 2 = 0x30 and byte 3 = 0x6F give year offset 24, month 3, day 15.
        int year = (bytes[2] & 0x7E) >> 1;
        int month = ((bytes[2] & 0x01) << 3) | ((bytes[3] >> 5) & 0x07);
        int day = (bytes[3] & 0x1F);

        // Example: bytes 0x01, 0x2C give 300 minutes, which splits into hour 5, minute 0.
        int minutes = ((bytes[4] & 0xFF) << 8) | (bytes[5] & 0xFF);
        int hour = minutes / 60;
        int minute = minutes % 60;

        // A new calendar starts at the current time in the default time zone, so every field that
        // matters is overwritten, seconds and milliseconds included. Calendar months are
        // zero-based, hence month - 1.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.YEAR, 2000 + year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        header.baseTime = calendar.getTimeInMillis();

        int interval = ((bytes[6] & 0xFF) << 8) | (bytes[7] & 0xFF);
        // Types 12, 13 and 15 take the interval as milliseconds; every other type counts minutes,
        // so a raw 5 becomes 300000 ms.
        if (type == 12 || type == 13 || type == 15) {
            header.interval = interval;
        } else {
            header.interval = 60 * 1000 * interval;
        }
        header.received = 0;

        return header;
    }

    /**
     * Returns one SyncRawData per record that survived parsing. Returns null when nothing
     * survives, or when the type has no mapping below; that covers any type but 1, 2, 3, 4, 5, 10
     * and 11, so 12, 13 and 15 too.
     */
    public static List<SyncRawData> toSyncRawData(int type, List<byte[]> dataList) {
        List<SyncItem> itemList = parseRecords(type, dataList);
        if (itemList != null && itemList.size() > 0) {
            //解析成功
            int wristBandDataType;
            // Translates the sync type code into the code stored on SyncRawData; 1 maps to 0 and 5
            // maps to 1.
            switch (type) {
                case 1:
                    wristBandDataType = 0;
                    break;
                case 2:
                    wristBandDataType = 2;
                    break;
                case 3:
                    wristBandDataType = 3;
                    break;
                case 4:
                    wristBandDataType = 4;
                    break;
                case 5:
                    wristBandDataType = 1;
                    break;
                case 10:
                    wristBandDataType = 5;
                    break;
                case 11:
                    wristBandDataType = 6;
                    break;
                default:
                    return null;
            }
            List<SyncRawData> list = new ArrayList<>(itemList.size());
            for (SyncItem item : itemList) {
                SyncRawData rawData = new SyncRawData();
                // Milliseconds become whole seconds held in an int.
                rawData.setTimeStamp((int) (item.time / 1000));
                rawData.setValue(item.value);
                rawData.setValue2(item.value2);
                rawData.setType(wristBandDataType);
                list.add(rawData);
            }
            return list;
        }
        return null;
    }

    /**
     * Each record's value becomes one ECG sample at its time, while value2 feeds the bean's low,
     * high and average heart rate.
     */
    public static EcgBean toEcgBean(int type, List<byte[]> dataList) {
        List<SyncItem> itemList = parseRecords(type, dataList);
        if (itemList != null && itemList.size() > 0) {
            //解析成功
            EcgBean bean = new EcgBean();
            // The bean's own date is the moment of conversion, not a record time.
            bean.setDate(System.currentTimeMillis());

            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            int sum = 0;
            List<EcgItemBean> list = new ArrayList<>(itemList.size());
            for (SyncItem item : itemList) {
                EcgItemBean b = new EcgItemBean();
                b.setDate(item.time);
                b.setEcg(item.value);
                list.add(b);

                if (min > item.value2) {
                    min = item.value2;
                }
                if (max < item.value2) {
                    max = item.value2;
                }

                sum = sum + item.value2;
            }
            // Integer division: value2 of 60, 70 and 81 sum to 211 and give 70. The list is
            // non-empty here, so the divisor is never zero.
            bean.setAverageHeartRate(sum / itemList.size());
            bean.setHighHeartRate(max);
            bean.setLowHeartRate(min);

            bean.setItems(list);

            return bean;
        }

        return null;
    }

    /**
     * Feeds every byte of every packet through one reusable buffer, so a header or record split
     * across two packets is joined. Bytes left over after the last packet are dropped. Returns
     * null for a null or empty list, otherwise a list that may be empty.
     */
    private static List<SyncItem> parseRecords(int type, List<byte[]> dataList){
        if (dataList == null || dataList.size() <= 0) {
            return null;
        }
        System.currentTimeMillis();

        int size;
        // Record width: two bytes for types 1 and 10, four for 12, 13 and 15, one for any other
        // type.
        switch (type) {
            case 1:
            case 10:
                size = 2;
                break;
            case 12:
            case 13:
            case 15:
                size = 4;
                break;
            default:
                size = 1;
        }

        // needParseHeader switches the loop between eight-byte headers and size-byte records;
        // maxBufferSize is how many bytes to collect before acting.
        SyncHeader header = null;
        boolean needParseHeader = true;
        byte[] buffer = new byte[RECORD_SIZE];
        int bufferIndex = 0;
        int maxBufferSize = RECORD_SIZE;

        List<SyncItem> result;
        if (type == 12
                || type == 13
                || type == 15) {

            result = new ArrayList<>(10000);
        } else {
            result = new ArrayList<>(1000);
        }
        // Taken once, so records stamped at or after the start of parsing are skipped.
        long now = System.currentTimeMillis();

        //有效数值的开区间，未设置的类型为 (0, 0)
        int[] range1 = new int[2];
        int[] range2 = new int[2];
        // Bounds are exclusive: value must be positive, and value2 may be anything but the two int
        // extremes, which decoded bytes never reach.
        if (type == 2
                || type == 3
                || type == 4
                || type == 11
                || type == 5) {

            range1[0] = 0;
            range1[1] = Integer.MAX_VALUE;

            range2[0] = Integer.MIN_VALUE;
            range2[1] = Integer.MAX_VALUE;
        } else if (type == 10
                || type == 12
                || type == 13
                || type == 15) {

            // Both value and value2 must be positive, so a type-10 record whose second byte is
            // zero is dropped.
            range1[0] = 0;
            range1[1] = Integer.MAX_VALUE;

            range2[0] = 0;
            range2[1] = Integer.MAX_VALUE;
        } else if (type == 1) {
            // Type 1 accepts only values 1 to 3000.
            range1[0] = 0;
            range1[1] = 3001;

            range2[0] = Integer.MIN_VALUE;
            range2[1] = Integer.MAX_VALUE;
        }


        for (byte[] data : dataList) {
            if (data == null || data.length == 0) {
                continue;
            }
            for (int val : data) {
                buffer[bufferIndex] = (byte) val;
                bufferIndex++;
                if (bufferIndex == maxBufferSize) {
                    if (needParseHeader) {
                        header = parseHeader(buffer, type);
                        // A zero count keeps header mode, so the next eight bytes are read as
                        // another header.
                        if (header.count == 0) {
                            //无数据
                            bufferIndex = 0;
                        } else {
                            //有数据
                            needParseHeader = false;
                            maxBufferSize = size;
                            bufferIndex = 0;
                        }
                    } else if (header != null) {
                        int value = 0;
                        int value2 = 0;
                        // Size 1 yields value only. Type-1 two-byte records form one big-endian
                        // 16-bit value; other two-byte records hold two unsigned bytes. Four-byte
                        // records read two two-byte fields through ByteUtils2 at offsets 0 and 2.
                        if (size == 1) {
                            value = buffer[0] & 0xFF;
                        } else if (size == 2) {
                            if (type == 1) {
                                value = ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF);
                            } else {
                                value = (buffer[0] & 0xFF);
                                value2 = (buffer[1] & 0xFF);
                            }
                        } else if (size == 4) {
                            value = ByteUtils2.bytesToInt(buffer,0, 2, true);
                            value2 = ByteUtils2.bytesToInt(buffer,2, 2, true);
                        }

                        // The time comes from the record's position in the segment, not from its
                        // content.
                        long time = header.getTime();

                        if (time < now) {
                            if (value > range1[0] && value < range1[1]) {
                                if (value2 > range2[0] && value2 < range2[1]) {
                                    SyncItem item = new SyncItem();
                                    item.time = time;
                                    item.value = value;
                                    item.value2 = value2;
                                    result.add(item);
                                }
                            }
                        }
                        // Counted even for filtered records, so later records keep their time
                        // slots.
                        header.received++;
                        if (header.received == header.count) {
                            //一段数据结束了
                            if (type != 12
                                    && type != 13
                                    && type != 15) {

                                // Other types return to header mode and may read any number of
                                // further segments.
                                needParseHeader = true;
                                maxBufferSize = RECORD_SIZE;
                                bufferIndex = 0;
                            } else {
                                //这些类型只读取第一段数据
                                return result;
                            }
                        }
                        bufferIndex = 0;
                    }
                }
            }
        }

        // Reached when the packets run out, possibly mid-segment; records decoded so far are still
        // returned.
        return result;
    }
}
