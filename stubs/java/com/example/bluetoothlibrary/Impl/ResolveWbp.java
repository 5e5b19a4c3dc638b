// Stand-in for the Biolight "Wearcare" Bluetooth library (no served package): the WBP blood-pressure
// models' parser. Their frame format is nowhere in the project and the fetal handler registers no
// listener for them, so it reports nothing.
package com.example.bluetoothlibrary.Impl;

import android.content.Context;

import com.example.bluetoothlibrary.BluetoothLeClass;

public class ResolveWbp {

    public void resolveBPData2(byte[] datas, BluetoothLeClass ble, Context context) {
    }

    public void resolveALiBPData(byte[] datas, Context context) {
    }
}
