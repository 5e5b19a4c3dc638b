package com.landicorp.robert.comm.link;

public interface IToolUnPack {
    /**
     * @return 0 for a whole new frame, -10 when more frames must follow, -11 for a repeated frame,
     * -1 for a broken frame
     */
    int AddPack(CommPackage pack);

    byte[] UnPackData();
}
