// Stands in for OkSocket's IReaderProtocol: how many bytes make a frame's head and its body.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {
    int getHeaderLength();

    // Read after the head, which it may use; the order is big-endian.
    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
