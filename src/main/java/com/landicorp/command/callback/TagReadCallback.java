package com.landicorp.command.callback;

import java.util.Map;

public interface TagReadCallback {
    void onSuccess(Map<Integer, byte[]> tagValues);
}
