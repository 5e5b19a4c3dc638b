/*
 * Callback interface: an int step value on each change, plus a separate signal that carries no
 * data.
 */
package cn.brisavan.stepcounter.lib;

interface OnStepCounterListener {
    void onChangeStepCounter(int step);

    void onStepCounterClean();
}
