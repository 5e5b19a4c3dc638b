package com.landicorp.robert.comm.link;

public interface IToolPack {
    void PackData(byte type, byte[] data);

    CommPackage GetPackByIndex(int index);
}
