package com.landicorp.robert.comm.link;

public interface IToolPackContext {
    void ResetContext();

    void SetPackSize(int size);

    void SetPackNum(short num);

    short GetPackNum();
}
