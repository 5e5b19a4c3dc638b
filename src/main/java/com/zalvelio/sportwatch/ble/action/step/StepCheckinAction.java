package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCheckinHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the check-ins of one step file: 'C' 0x14 and the 5-byte file name, answered by "P" packets (number in byte
 * 1) of three 6-byte records: hour, minute, steps (short), kcal (short). An empty record has hour 0xff. The result
 * is keyed by "HHmm" and complete when the packets pause.
 */
public final class StepCheckinAction extends BaseAction<Map<String, FileStepCheckinHolder>> {
    private FileStepSummaryHolder summaryHolder;
    private final Map<String, FileStepCheckinHolder> checkins = new LinkedHashMap<String, FileStepCheckinHolder>();

    private StepCheckinAction() {
        setCommandType(8);
    }

    public static StepCheckinAction create(FileStepSummaryHolder summaryHolder) {
        StepCheckinAction action = new StepCheckinAction();
        action.summaryHolder = summaryHolder;
        return action;
    }

    @Override
    public void fillRequest(byte[] command) {
        command[0] = 'C';
        command[1] = 0x14;
        System.arraycopy(summaryHolder.getFileNameCode(), 0, command, 2, 5);
    }

    @Override
    public void parseResponse(byte[] response) {
        for (int offset = 2; offset + 6 <= response.length; offset += 6) {
            int hour = response[offset] & 0xff;
            if (hour > 23) {
                continue;
            }
            String time = String.format("%02d%02d", hour, response[offset + 1] & 0xff);
            checkins.put(time, new FileStepCheckinHolder(summaryHolder, time,
                    BleShorts.readShort(response, offset + 2) & 0xffff, BleShorts.readShort(response, offset + 4) & 0xffff));
        }
        BleLog2.debug("step checkin packet :" + (response[1] & 0xff) + ", checkins :" + checkins.size());
    }

    @Override
    public void onProgressStart() {
        checkins.clear();
        super.onProgressStart();
    }

    @Override
    protected void deliverResult() {
        notifySuccess(checkins);
    }

    @Override
    public boolean shouldLoop() {
        return true;
    }

    @Override
    public boolean isValidResponse(byte[] response) {
        if ("FILENAMEERROR".equals(ByteUtils2.readString(response, 13))) {
            return false;
        }
        return "P".equals(ByteUtils2.readString(response, 1));
    }
}
