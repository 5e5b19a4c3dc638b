package com.landicorp.robert.comm.link;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs data into link frames of at most packSize data bytes, numbered from packNum, and unpacks
 * received frames, dropping a frame that repeats the last number.
 */
public class PackageTool implements IToolPack, IToolUnPack, IToolPackContext {
    private int packSize = 32767;
    private short packNum;
    private List<CommPackage> packs = new ArrayList<CommPackage>();
    private byte[] received;

    @Override
    public void PackData(byte type, byte[] data) {
        packs.clear();
        if (data == null) {
            data = new byte[0];
        }
        int offset = 0;
        do {
            int len = Math.min(packSize, data.length - offset);
            byte[] part = new byte[len];
            System.arraycopy(data, offset, part, 0, len);
            packs.add(new CommPackage(type, packNum, part));
            offset += len;
            if (offset < data.length) {
                packNum++;
            }
        } while (offset < data.length);
    }

    @Override
    public CommPackage GetPackByIndex(int index) {
        return packs.get(index);
    }

    @Override
    public int AddPack(CommPackage pack) {
        if (!pack.isValid()) {
            return -1;
        }
        if (pack.getFrameNumber() == packNum) {
            return -11;
        }
        packNum = pack.getFrameNumber();
        received = pack.getFrameData();
        return 0;
    }

    @Override
    public byte[] UnPackData() {
        return received;
    }

    @Override
    public void ResetContext() {
        packs.clear();
        received = null;
    }

    @Override
    public void SetPackSize(int size) {
        packSize = size;
    }

    @Override
    public void SetPackNum(short num) {
        packNum = num;
    }

    @Override
    public short GetPackNum() {
        return packNum;
    }
}
