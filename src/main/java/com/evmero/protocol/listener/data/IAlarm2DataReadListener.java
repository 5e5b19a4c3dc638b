package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;

public interface IAlarm2DataReadListener extends IListener {
}
