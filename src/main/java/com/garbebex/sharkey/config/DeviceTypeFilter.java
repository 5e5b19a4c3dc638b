package com.garbebex.sharkey.config;

import java.util.List;

public interface DeviceTypeFilter {
    List<Integer> getSupportTypes();
}
