/*
 * Reassembles meter frames from received byte chunks. AddMeterBuffer appends each chunk to a
 * shared buffer and runs possdata, which skips to a 0xD5 start byte, takes the frame length from
 * the fourth byte, and hands a complete frame ending in 0x0D to leyuSDK.LeYuData.
 */
package com.norribex.leyulib;

public class LeYuClass {

	private int datalength = 4;
	private byte dataStartByte = (byte)0xd5;
	private byte dataEndByte1 = (byte)0x0d;
	private ByteArrayList inputbuffer = new ByteArrayList();

	public void AddMeterBuffer(byte[] bytesReceived) {
		if(bytesReceived!=null){
			// 将新的数据追加到缓冲区 inputbuffer 中
			inputbuffer.AddRange(bytesReceived); // 将接收到的数据加入缓冲区
			if (inputbuffer.size() > 0) { // 如果缓冲区有数据
				if (inputbuffer.get(0) == null) // 如果缓冲区的第一个字节为 null
					inputbuffer.clear(); // 清空缓冲区
				else
					possdata(); // 处理接收到的数据
			}
		}
	}

	private void possdata() {
		if (inputbuffer.size() >= 5) { // 如果缓冲区中的字节数大于等于5
			if (inputbuffer.get(0) == dataStartByte) { // 如果缓冲区的第一个字节为 0xD5
				// The frame is the length byte's value plus five bytes; e.g. a length byte of 0x03
				// gives an 8-byte frame whose end byte is at index 7.
				datalength = (inputbuffer.get(3) & 0xFF) + 5; // 根据第四个字节（即长度字节）计算数据长度

				if (datalength > 0) { // 如果数据长度大于0
					// If the frame is not complete yet, nothing is consumed; the next
					// AddMeterBuffer call retries.
					if (inputbuffer.size() >= datalength) { // 如果缓冲区大于等于数据长度
						if (inputbuffer.get(datalength - 1) != dataEndByte1) { // 如果该帧的最后一个字节不是 0x0D
							inputbuffer.RemoveRange(0, datalength - 1); // 移除缓冲区前面的数据
							return;
						}
						// 触发处理函数
						leyuSDK.LeYuData(inputbuffer.CopyTo(datalength)); // 处理接收到的数据
						// Recurse to handle a further frame already buffered.
						possdata(); // 继续处理
					}
				} else {
					inputbuffer.clear(); // 清空缓冲区
				}
			} else {
				// 如果数据头丢失要寻找数据头
				while (inputbuffer.size() > 0 && 
						inputbuffer.get(0) != dataStartByte) {
					inputbuffer.remove(0); // 移除前面的数据流，直到遇到 0xD5 或清空为止
				}
			}
		}
	}
	
	/**
	 * A fixed four-byte message using the same 0xD5 start and 0x0D end framing.
	 */
	public byte[] getDataLog() {
        return new byte[] {
            (byte)0xD5,(byte)0xFC,(byte)0xE2,(byte)0x0D,
        };
    }
	
	public void setMultimeterDataCallback(LeYuDataCallback callback) {
        leyuSDK.LeYuDataCallback(callback);
    }
}
