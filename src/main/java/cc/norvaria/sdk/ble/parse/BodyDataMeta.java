/*
 * Holds one record cut from a body-data frame. The record is a code byte, then a two-byte time
 * offset in milliseconds that is added to the parser's time base, then a payload of the given
 * length.
 */
package cc.norvaria.sdk.ble.parse;

import cc.norvaria.sdk.ble.utils.DataUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BodyDataMeta {
    public byte[] data;
    public byte item;
    public String timeStamp;
    public long time;

    public BodyDataMeta(long timeBase, byte[] data, int pos, int length, int version) {
        DecimalFormat df = new DecimalFormat("######0.000");
        this.item = data[pos];
        byte[] timeBuf = new byte[2];
        System.arraycopy(data, pos + 1, timeBuf, 0, timeBuf.length);
        int timeShift = Math.abs(DataUtils.byteArrayToIntHto(timeBuf));
        this.time = (long)timeShift + timeBase;
        double divisor = 1000.0D;
        // The timestamp is in seconds with three decimals: a base of 5000 ms and an offset of 250
        // give time 5250 and timeStamp 5.250.
        this.timeStamp = df.format((double)(timeBase / 1000L) + (double)((long)timeShift) / divisor);
        this.data = new byte[length];
        System.arraycopy(data, pos + 3, this.data, 0, this.data.length);
    }

    /**
     * Includes the code and offset bytes, so the parser can step to the next record.
     */
    public int getDataLength() {
        return this.data.length + 3;
    }

    public String toString() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd,hh:mm:ss.SSS");
        return "[item=" + this.item + ", data.length=" + this.data.length + ", date=" + sdf1.format(new Date(this.time)) + "]";
    }
}
