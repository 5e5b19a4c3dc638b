// Stand-in for the Biolight "Wearcare" Bluetooth library (no served package): the WT2 thermometer's parser. Its frame
// format is nowhere in the project and the fetal handler registers no listener for it, so it reports nothing.
package com.example.bluetoothlibrary.Impl;

import android.content.Context;

import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Config;

public class ResolveWt2 {

    public void calculateData_WT2(byte[] datas, BluetoothLeClass ble, Context context, Config config) {
    }
}
