// Stands in for OkSocket's OkSocketOptions: the settings of a connection, made by its Builder.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

public class OkSocketOptions {
    private int mConnectTimeoutSecond;
    private ThreadModeToken mCallbackThreadModeToken;
    private int mReadPackageBytes;
    private IReaderProtocol mReaderProtocol;

    private OkSocketOptions() {
    }

    public int getConnectTimeoutSecond() {
        return mConnectTimeoutSecond;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return mCallbackThreadModeToken;
    }

    public int getReadPackageBytes() {
        return mReadPackageBytes;
    }

    public IReaderProtocol getReaderProtocol() {
        return mReaderProtocol;
    }

    // DUPLEX: the reader has its own thread, and send() writes on the caller's thread.
    public enum IOThreadMode {
        /**
         * The library also has SIMPLEX, which reads and writes on one thread; this stub leaves it
         * out.
         */
        DUPLEX
    }

    // Runs each callback where it wants, e.g. posts it to the main looper.
    public interface ThreadModeToken {
        void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    public static class Builder {
        private final OkSocketOptions mOptions = new OkSocketOptions();

        // DUPLEX is the only mode here.
        public Builder setIOThreadMode(IOThreadMode mode) {
            return this;
        }

        // NoneReconnect is the only policy here: a dropped link stays down until connect().
        public Builder setReconnectionManager(NoneReconnect manager) {
            return this;
        }

        public Builder setConnectTimeoutSecond(int second) {
            mOptions.mConnectTimeoutSecond = second;
            return this;
        }

        // Required: every callback goes through it.
        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            mOptions.mCallbackThreadModeToken = token;
            return this;
        }

        // The size of the read buffer.
        public Builder setReadPackageBytes(int bytes) {
            mOptions.mReadPackageBytes = bytes;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            mOptions.mReaderProtocol = protocol;
            return this;
        }

        public OkSocketOptions build() {
            return mOptions;
        }
    }
}
