// Stands in for OkSocket's IConnectionManager: one TCP connection and its callbacks.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    void option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter adapter);

    // Connects on a background thread; the outcome comes through the callbacks.
    void connect();

    void disconnect();

    boolean isConnect();

    // Writes on the caller's thread; ignored when not connected.
    void send(ISendable sendable);
}
