// Stand-in for the Biolight "Wearcare" Bluetooth library (no served package): the M70C model's parser. Its frame
// format is nowhere in the project and the fetal handler registers no listener for it, so it reports nothing.
package com.example.bluetoothlibrary.Impl;

public class ResolveM70c {

    public void calculateData_M70c(String data) {
    }
}
