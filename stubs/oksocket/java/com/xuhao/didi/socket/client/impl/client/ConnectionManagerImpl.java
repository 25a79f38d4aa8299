// Stands in for OkSocket's connection manager: one java.net.Socket with a reader thread.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;

/**
 * option() must come before connect(), as the settings and the dispatcher's callback token come
 * only from it, whereas the library starts with default options. A live socket makes connect() do
 * nothing; once release clears it, connect() opens a new one, and a retired socket's failures go
 * unreported.
 */
public class ConnectionManagerImpl implements IConnectionManager {
    private final ConnectionInfo mInfo;
    private final ActionDispatcher mDispatcher;
    private OkSocketOptions mOptions;
    // The socket being connected or connected; null when down.
    private volatile Socket mSocket;

    public ConnectionManagerImpl(ConnectionInfo info) {
        mInfo = info;
        mDispatcher = new ActionDispatcher(info);
    }

    @Override
    public void option(OkSocketOptions options) {
        mOptions = options;
        mDispatcher.setThreadModeToken(options.getCallbackThreadModeToken());
    }

    @Override
    public void registerReceiver(SocketActionAdapter adapter) {
        mDispatcher.register(adapter);
    }

    @Override
    public synchronized void connect() {
        if (mSocket != null) {
            return;
        }
        final Socket socket = new Socket();
        mSocket = socket;
        Thread reader = new Thread(() -> {
            try {
                socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()), mOptions.getConnectTimeoutSecond() * 1000);
            } catch (Exception e) {
                if (release(socket)) {
                    mDispatcher.dispatch(ActionDispatcher.ACTION_CONNECTION_FAILED, e);
                }
                return;
            }
            mDispatcher.dispatch(ActionDispatcher.ACTION_CONNECTION_SUCCESS, null);
            read(socket);
        }, "OkSocket reader " + mInfo.getIp() + ":" + mInfo.getPort());
        reader.setDaemon(true);
        reader.start();
    }

    // Reads frames, head then body as the protocol says, until the link breaks.
    private void read(Socket socket) {
        try {
            IReaderProtocol protocol = mOptions.getReaderProtocol();
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), mOptions.getReadPackageBytes()));
            while (true) {
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                byte[] body = new byte[protocol.getBodyLength(head, ByteOrder.BIG_ENDIAN)];
                in.readFully(body);
                mDispatcher.dispatch(ActionDispatcher.ACTION_READ_RESPONSE, new OriginalData(head, body));
            }
        } catch (IOException e) {
            if (release(socket)) {
                mDispatcher.dispatch(ActionDispatcher.ACTION_DISCONNECTION, e);
            }
        }
    }

    // Closes the socket; true when it was still the current one, so that only one side reports.
    private synchronized boolean release(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        if (mSocket != socket) {
            return false;
        }
        mSocket = null;
        return true;
    }

    @Override
    public void disconnect() {
        Socket socket = mSocket;
        if (socket != null && release(socket)) {
            mDispatcher.dispatch(ActionDispatcher.ACTION_DISCONNECTION, null);
        }
    }

    @Override
    public boolean isConnect() {
        Socket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void send(ISendable sendable) {
        Socket socket = mSocket;
        if (socket == null || !socket.isConnected()) {
            return;
        }
        try {
            synchronized (socket) {
                OutputStream out = socket.getOutputStream();
                out.write(sendable.parse());
                out.flush();
            }
            mDispatcher.dispatch(ActionDispatcher.ACTION_WRITE_RESPONSE, sendable);
        } catch (IOException e) {
            if (release(socket)) {
                mDispatcher.dispatch(ActionDispatcher.ACTION_DISCONNECTION, e);
            }
        }
    }
}
