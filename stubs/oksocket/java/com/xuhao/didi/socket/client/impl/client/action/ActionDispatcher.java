// Stands in for OkSocket's ActionDispatcher: hands a connection's events to its receivers.
package com.xuhao.didi.socket.client.impl.client.action;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every event goes through the token set from the options, with no fallback, so dispatch needs
 * setThreadModeToken first. Receivers registered while an event is being delivered get only later
 * events, since the loop walks a copy-on-write snapshot.
 */
public class ActionDispatcher {
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_RESPONSE = "action_read_response";
    public static final String ACTION_WRITE_RESPONSE = "action_write_response";

    private final ConnectionInfo mInfo;
    private final List<SocketActionAdapter> mReceivers = new CopyOnWriteArrayList<>();
    private volatile OkSocketOptions.ThreadModeToken mToken;

    public ActionDispatcher(ConnectionInfo info) {
        mInfo = info;
    }

    public void register(SocketActionAdapter receiver) {
        mReceivers.add(receiver);
    }

    public void setThreadModeToken(OkSocketOptions.ThreadModeToken token) {
        mToken = token;
    }

    // data: the Exception, OriginalData or ISendable that goes with the action.
    public void dispatch(String action, Object data) {
        mToken.handleCallbackEvent(new ActionRunnable(action, data));
    }

    // One event, delivered to every receiver when run.
    public class ActionRunnable implements Runnable {
        private final String mAction;
        private final Object mData;

        ActionRunnable(String action, Object data) {
            mAction = action;
            mData = data;
        }

        @Override
        public void run() {
            for (SocketActionAdapter receiver : mReceivers) {
                switch (mAction) {
                    case ACTION_CONNECTION_SUCCESS:
                        receiver.onSocketConnectionSuccess(mInfo, mAction);
                        break;
                    case ACTION_CONNECTION_FAILED:
                        receiver.onSocketConnectionFailed(mInfo, mAction, (Exception) mData);
                        break;
                    case ACTION_DISCONNECTION:
                        receiver.onSocketDisconnection(mInfo, mAction, (Exception) mData);
                        break;
                    case ACTION_READ_RESPONSE:
                        receiver.onSocketReadResponse(mInfo, mAction, (OriginalData) mData);
                        break;
                    case ACTION_WRITE_RESPONSE:
                        receiver.onSocketWriteResponse(mInfo, mAction, (ISendable) mData);
                        break;
                }
            }
        }
    }
}
