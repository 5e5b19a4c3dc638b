package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Body: the number of days, then each day's count in 4 bytes, high first, the latest day first.
 */
public class PedoReadResult extends SharkeyResp {
    private boolean error = true;
    private List<PedoItem> items = new ArrayList<PedoItem>();

    @Override
    public void parseBody(byte[] data) {
        if (data == null || data.length < 1 || data.length != 1 + (data[0] & 0xff) * 4) {
            return;
        }
        for (int i = 1; i < data.length; i += 4) {
            items.add(new PedoItem((data[i] & 0xff) << 24 | (data[i + 1] & 0xff) << 16
                    | (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff)));
        }
        error = false;
    }

    @Override
    public byte getPairId() {
        return 2;
    }

    public boolean isError() {
        return error;
    }

    public List<PedoItem> getItems() {
        return items;
    }

    public static class PedoItem {
        private final int numData;

        PedoItem(int numData) {
            this.numData = numData;
        }

        public int getNumData() {
            return numData;
        }
    }
}
