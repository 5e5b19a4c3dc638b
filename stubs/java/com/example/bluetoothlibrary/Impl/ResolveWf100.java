// Stand-in for the Biolight "Wearcare" Bluetooth library (no served package): the WF100 fetal-heart
// doppler's parser. The doppler's frame format is nowhere in the project, so no frame is decoded: each
// frame the doppler sends releases the next fetal heart rate a run has played (play), reported as the
// library reports it (onfr1).
package com.example.bluetoothlibrary.Impl;

import java.util.ArrayDeque;

public class ResolveWf100 {
    private static final ArrayDeque<Integer> played = new ArrayDeque<>();
    private OnWF100DataListener listener;

    public interface OnWF100DataListener {
        void ontime(String string);

        void onverion(String hardware, String soft);

        void onfr1(int fetalHeartRate);

        void onquantity(String string);

        void Onvoice(String string);
    }

    public void setOnWF100DataListener(OnWF100DataListener listener) {
        this.listener = listener;
    }

    public void resolveBPData_wf(String hex) {
        Integer fetalHeartRate;
        synchronized (played) {
            fetalHeartRate = played.poll();
        }
        if (fetalHeartRate != null && listener != null) {
            listener.onfr1(fetalHeartRate);
        }
    }

    /** A run plays the fetal heart rate that the doppler's next frame carries. */
    public static void play(int fetalHeartRate) {
        synchronized (played) {
            played.add(fetalHeartRate);
        }
    }
}
