// Stands in for the door controller on the Wi-Fi gateway, port 1024, that network/SwitchJio talks
// to: reads its 6-byte frames 9a 05 SUMhi SUMlo ADDRhi ADDRlo and answers each with 6 bytes, head
// 96 05 (opened) or 96 ee (wrong frame) and a body of SUMhi SUMlo ADDRhi ADDRlo. Listens on 127.0.0.1:1024.
package door;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DoorController {

    static ServerSocket listener;

    /**
     * Starts the listener once. A port already bound (by main, or by this JVM under another class
     * loader such as Robolectric's) counts as running.
     */
    public static synchronized void start() throws IOException {
        if (listener != null) return;
        try {
            listener = new ServerSocket(1024, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            return;
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket client = listener.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println(listener != null ? "Door controller on 127.0.0.1:1024" : "Port 1024 is already in use");
        if (listener != null) Thread.currentThread().join();
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "door-controller");
        t.setDaemon(true);
        t.start();
    }

    static void serve(Socket client) {
        try (Socket s = client; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] f = new byte[6];
            while (in.readNBytes(f, 0, 6) == 6) {
                int sum = (f[2] & 0xff) << 8 | f[3] & 0xff, address = (f[4] & 0xff) << 8 | f[5] & 0xff;
                boolean valid = (f[0] & 0xff) == 0x9a && f[1] == 0x05 && sum == 0x9a + 0x05 + (f[4] & 0xff) + (f[5] & 0xff);
                out.write(new byte[]{(byte) 0x96, (byte) (valid ? 0x05 : 0xee), f[2], f[3], f[4], f[5]});
                out.flush();
                System.out.println("Door " + address + (valid ? " opened" : ": wrong frame"));
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }
}
