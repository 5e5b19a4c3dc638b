// Stand-in for the log-service SDK's log group: a topic, a source and its logs, sent as JSON.
package com.aliyun.sls.android.sdk.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogGroup {
    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String toJson() {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("__topic__", topic);
        group.put("__source__", source);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Log log : logs) {
            list.add(log.contents);
        }
        group.put("__logs__", list);
        return new Gson().toJson(group);
    }
}
