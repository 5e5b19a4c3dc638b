package com.solmeza.multi.inter;

/**
 * Listener for live data; ProtocolUtils holds it.
 */
public interface IGetLiveDataCallback {
}
