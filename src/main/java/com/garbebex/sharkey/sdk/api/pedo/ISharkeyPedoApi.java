package com.garbebex.sharkey.sdk.api.pedo;

import com.garbebex.sharkey.sdk.api.comm.bean.PedoData;
import com.garbebex.sharkey.sdk.api.pedo.bean.SportsRes;

public interface ISharkeyPedoApi {
    /**
     * Distance (km) and calories (kcal) of a day's steps, for a user of height cm and weight kg.
     */
    SportsRes getSportsRes(PedoData pedoData, int height, int weight);
}
