package com.cynenix.micms.draw;

import android.graphics.Rect;

/**
 * 波形参数：网格、增益(mm/mV)、走速(mm/s)、采样率、区域与数据
 */
public class WaveBody {
    private float mBigGridSize;
    private float mGain = 10;
    private float mSpeed = 25;
    private int sampleRate = 128;
    private int sampleTime;
    private Rect waveRect;
    private float startXPos;
    private float startYPos;
    private short[] waveDataLists = new short[0];

    public float getmBigGridSize() {
        return mBigGridSize;
    }

    public void setmBigGridSize(float mBigGridSize) {
        this.mBigGridSize = mBigGridSize;
    }

    public float getmGain() {
        return mGain;
    }

    public void setmGain(float mGain) {
        this.mGain = mGain;
    }

    public float getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleTime(int sampleTime) {
        this.sampleTime = sampleTime;
    }

    public Rect getWaveRect() {
        return waveRect;
    }

    public void setWaveRect(Rect waveRect) {
        this.waveRect = waveRect;
    }

    public float getStartXPos() {
        return startXPos;
    }

    public void setStartXPos(float startXPos) {
        this.startXPos = startXPos;
    }

    public float getStartYPos() {
        return startYPos;
    }

    public void setStartYPos(float startYPos) {
        this.startYPos = startYPos;
    }

    public short[] getWaveDataLists() {
        return waveDataLists;
    }

    public void setWaveDataLists(short[] waveDataLists) {
        this.waveDataLists = waveDataLists;
    }
}
