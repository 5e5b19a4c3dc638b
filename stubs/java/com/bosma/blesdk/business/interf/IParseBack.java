// Stand-in for the Bosma BLE parse SDK (no served package): the callback that receives each parsed result.
package com.bosma.blesdk.business.interf;

public interface IParseBack {
    void parseResp(int type, Object object);
}
