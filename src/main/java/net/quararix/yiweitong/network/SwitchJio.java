/*
 * Drives switch-opening commands over a TCP link to the Wi-Fi gateway on port 1024, using
 * OkSocket. init() creates the connection manager and registers mAdapter on it, and it runs from
 * the two-argument constructor, from reset() or when called directly; transmit() needs it to have
 * run, because mManager is dereferenced there. connect() opens the link and arms a ten-second
 * auto-disconnect, and transmit() then sends one 6-byte frame per stored InterAddress from a
 * worker thread. Each reply is split into a 2-byte head and a 4-byte body, logged to file with a
 * success or failure status, and forwarded to SwitchJioListener on the main thread.
 */
package net.quararix.yiweitong.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.quararix.yiweitong.utils.ByteUtils;
import net.quararix.yiweitong.utils.LogFileUtils;
import net.quararix.yiweitong.utils.StorageUtils;
import net.quararix.yiweitong.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchJio {
    public static final String TAG = "SwitchJio";

    private IConnectionManager mManager;
    private SwitchJioListener mListener;
    // Holds the pending automatic disconnect of the latest connect().
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // 创建并初始化监听器
    private SocketActionAdapter mAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            if (mListener != null) {
                mListener.onSocketConnectionSuccess();
            }
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            if (mListener != null) {
                mListener.onSocketDisconnection();
            }
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            if (mListener != null) {
                mListener.onSocketConnectionFailed();
            }
        }

        // Runs on the main thread because init() posts every callback through a main-looper
        // Handler. The reader protocol fixes the head at 2 bytes and the body at 4, so body[2] and
        // body[3] always exist.
        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            byte[] head = data.getHeadBytes();
            byte[] body = data.getBodyBytes();
            Log.i(TAG, String.format("响应数据 head: %s; body: %s", StringUtils.bytesToHex(head), StringUtils.bytesToHex(body)));
            // Body bytes 2 and 3 form a big-endian 16-bit address: a body of 00 a2 01 02 gives
            // (0x01 << 8) + 0x02 = 258, the same address that transform(258) puts in its frame.
            int addr = 0;
            addr = addr + ((body[2] & 0xff) << 8);
            addr = addr + (body[3] & 0xff);
            // Only the heads 9605 and 99df count as an opened switch. Any other head still writes
            // a log line, with status 0, and still reaches onSocketReadResponse below.
            if ("9605".equals(StringUtils.bytesToHex(head)) || ("99df".equals(StringUtils.bytesToHex(head)))) {
                // 时间戳 过门地址 开门状态(1：成功，0：失败)
                long ts = System.currentTimeMillis();
                LogFileUtils.append(String.format("%d %d %d\n", ts, addr, 1));
                if (mListener != null) {
                    mListener.onSwitchOpened();
                }
            } else {
                // 时间戳 过门地址 开门状态(1：成功，0：失败)
                long ts = System.currentTimeMillis();
                LogFileUtils.append(String.format("%d %d %d\n", ts, addr, 0));
            }
            if (mListener != null) {
                mListener.onSocketReadResponse();
            }
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            if (mListener != null) {
                mListener.onSocketWriteResponse();
            }
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            if (mListener != null) {
                mListener.onPulseSend();
            }
        }
    };

    /**
     * Leaves mManager null, so init() has to be called before transmit().
     */
    public SwitchJio() {};

    public SwitchJio(SwitchJioListener listener) {
        mListener = listener;
    }

    /**
     * The supplied adapter replaces the default one before init() registers it. Socket-event
     * callbacks reach the listener only if that adapter makes them, while onSended is still called
     * by doTransmit.
     */
    public SwitchJio(SwitchJioListener listener, SocketActionAdapter adapter) {
        mListener = listener;
        mAdapter = adapter;
        init();
    }

    public void setSwitchJioListener(SwitchJioListener listener) {
        mListener = listener;
    }

    /**
     * Each call opens a fresh manager through OkSocket.open and registers mAdapter on it; reset()
     * relies on this to rebuild the connection.
     */
    public void init() {
        String ip = NetworkUtils.getGatewayByWifi();
        int port = 1024;
        Log.i(TAG, String.format("连接: %s:%d", ip, port));
        final Handler handler = new Handler(Looper.getMainLooper());
        ConnectionInfo info = new ConnectionInfo(ip, port);
        // Uses NoneReconnect, so after a drop or a failed connect the link stays down until
        // connect() is called again.
        OkSocketOptions options = new OkSocketOptions.Builder()
                .setIOThreadMode(OkSocketOptions.IOThreadMode.DUPLEX)
                .setReconnectionManager(new NoneReconnect())
                .setConnectTimeoutSecond(10)
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    @Override
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        // Posting to the main looper makes every SocketActionAdapter callback run
                        // on the UI thread.
                        handler.post(runnable);
                    }
                })
                .setReadPackageBytes(6)
                .setReaderProtocol(new IReaderProtocol() { //协议解析器
                    @Override
                    public int getHeaderLength() {
                        // Every reply is read as a 2-byte head plus a fixed 4-byte body, whatever
                        // the head holds. The total of 6 matches setReadPackageBytes and the size
                        // of the frames that transform builds.
                        return 2;
                    }

                    @Override
                    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                        return 4;
                    }
                })
                .build();
        mManager = OkSocket.open(info);
        mManager.option(options);
        mManager.registerReceiver(mAdapter);
    }

    /**
     * Disconnects only if currently connected, then replaces mManager with a newly opened one.
     */
    public void reset() {
        disconnect();
        init();
    }

    /**
     * Calling again while connected skips connect() but restarts the ten-second window. With
     * mManager null nothing connects, yet the timer is still armed.
     */
    public void connect() {
        if (mManager != null && !mManager.isConnect()) {
            mManager.connect();
        }

        // 自动断开, ten seconds after the latest connect(); an earlier connect's timer is dropped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        }, 10000);
    }

    /**
     * Guarded by isConnect, so the auto-disconnect timer firing after a manual disconnect does
     * nothing.
     */
    public void disconnect() {
        if (mManager != null && mManager.isConnect()) {
            mManager.disconnect();
        }
    }

    public boolean isConnect() {
        if (mManager == null) {
            return false;
        }
        return mManager.isConnect();
    }

    /**
     * Runs on a new thread because doTransmit sleeps 150 ms between frames. As a result, onSended
     * is called from that thread, not from the main thread.
     */
    public void transmit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doTransmit();
            }
        }).start();
    }

    /**
     * An entry lacking an int InterAddress is logged and skipped. A null or empty stored list
     * sends nothing and skips onSended.
     */
    private void doTransmit() {
        List<Integer> addresses = new ArrayList<>();
        byte[] socketData;
        addresses.clear();
        JSONArray jsonArray = (JSONArray) StorageUtils.getSwitchInfo("JSONArray");
        if(jsonArray!=null&&jsonArray.length()>0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    addresses.add(json.getInt("InterAddress"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            for (Integer interAddress : addresses) {
                socketData = transform(interAddress);
                if (socketData != null) {
                    ISendable sendable = new SwitchData(socketData);
                    mManager.send(sendable);
                    Log.i(TAG, String.format("发送命令: (10)%d (16)%s", interAddress, StringUtils.bytesToHex(socketData)));
                }
                // The 150 ms pause follows every address, including the last, so N addresses take
                // at least N × 150 ms before onSended.
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mListener != null) {
                mListener.onSended();
            }
        }
    }

    /**
     * Builds the frame 9a 05 SUMhi SUMlo ADDRhi ADDRlo from the low 16 bits of cmd, where the
     * checksum is the plain sum of the header and address bytes. Example: cmd 258 gives ADDR 01 02
     * and sum 0x9a + 0x05 + 1 + 2 = 162 = 0x00a2, so the frame is 9a 05 00 a2 01 02. The sum peaks
     * at 159 + 255 + 255 = 669, so two bytes always hold it.
     */
    private byte[] transform(int cmd)  {
        byte[] retArr = null;
        final char HEADER1 = 0x9a;
        final char HEADER2 = 0x05;
        final char ADDR1 = (char)((cmd & 0xff00) >> 8);
        final char ADDR2 = (char)(cmd & 0x00ff);
        int sum = HEADER1 + HEADER2 + ADDR1 +ADDR2;
        final char SUM1 = (char)((sum & 0xff00) >> 8);
        final char SUM2 = (char)(sum & 0x00ff);
        try {
            retArr = new byte[]{(byte)HEADER1, (byte)HEADER2, (byte)SUM1, (byte)(SUM2), (byte)(ADDR1), (byte)(ADDR2)};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retArr;
    }

    /**
     * Builds the same frame layout from a hex string. Here 159 is 0x9a + 0x05, and the checksum
     * bytes are the last two of the array returned by intToByteArray. Any exception is printed and
     * yields null.
     */
    private byte[] transform(String cmd)  { // cmd 必须是16进制合法字符串
        byte[] socketData = null;
        try {
            String addStr = StringUtils.addZeroForNum(cmd.toString(), 4);
            List<String> hexPairs = StringUtils.getStrList(addStr, 2);
            int sum = StringUtils.hexToByte(hexPairs.get(0)) + 159 + StringUtils.hexToByte(hexPairs.get(1));
            byte[] sums = ByteUtils.intToByteArray(sum);
            socketData = new byte[]{(byte)0x9a, (byte)0x05, sums[sums.length-2], sums[sums.length-1], StringUtils.hexToByte(hexPairs.get(0)), StringUtils.hexToByte(hexPairs.get(1))};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socketData;
    }

    /**
     * Wraps a ready frame so OkSocket can send it; parse() hands back the same array it was given.
     */
    public class SwitchData implements ISendable {
        byte[] mData;
        public  SwitchData(byte[] data) {
            mData = data;
        }
        @Override
        public byte[] parse() {
            return mData;
        }
    }

    /**
     * The default mAdapter invokes the socket-event methods on the main thread. doTransmit calls
     * onSended from its worker thread after the last frame.
     */
    public interface SwitchJioListener {
        public void onPulseSend();
        public void onSocketDisconnection();
        public void onSocketConnectionSuccess();
        public void onSocketConnectionFailed();
        public void onSocketReadResponse();
        public void onSocketWriteResponse();
        public void onSwitchOpened();
        public void onSended();
    }
}
