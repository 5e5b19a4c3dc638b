package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;

import java.util.List;

public interface ISportModelOriginListener extends IListener {
    void onReadOriginProgress(float progress);

    void onHeadChangeListListener(SportModelOriginHeadData headData);

    void onItemChangeListListener(List<SportModelOriginItemData> itemDatas);

    void onReadOriginComplete();
}
