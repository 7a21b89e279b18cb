// Stand-in for the engine runtime's WiFi debug link to the IDE: plain, called members only.
// It connects over TCP to the kept host:port, writes a JSON line per log or event and reads the IDE's
// JSON lines (start info, sync start, sync progress, script fragment), handing them to the listener on the main thread.
package com.uzmap.pkg.support.debug;

import android.content.Context;

import com.deepe.core.UiThread;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DebugServer {

    private static DebugServer instance;

    private final Context context;
    // connects and writes in order, off the caller's thread
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private DebugConnectListener listener;
    private volatile Socket socket;
    private boolean debugMode;
    private String appId, version;

    private DebugServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DebugServer get(Context context) {
        if (instance == null) {
            instance = new DebugServer(context);
        }
        return instance;
    }

    public void configure(boolean debugMode, String appId, String version) {
        this.debugMode = debugMode;
        this.appId = appId;
        this.version = version;
    }

    public void setListener(DebugConnectListener listener) {
        this.listener = listener;
    }

    // reconnects to the last address, if one is kept
    public void start() {
        if (!isConnected() && DebugAddressStore.get(context).getAddress() != null) {
            connect();
        }
    }

    public void stop() {
        worker.execute(new Runnable() {

            @Override
            public void run() {
                close();
            }
        });
    }

    public boolean isConnected() {
        final Socket s = socket;
        return s != null && !s.isClosed();
    }

    // connects to the kept host:port; the listener hears onConnectState(1 or 0, message)
    public void connect() {
        final String address = DebugAddressStore.get(context).getAddress();
        worker.execute(new Runnable() {

            @Override
            public void run() {
                close();
                final Socket s = new Socket();
                try {
                    final int colon = address.lastIndexOf(':');
                    s.connect(new InetSocketAddress(address.substring(0, colon),
                            Integer.parseInt(address.substring(colon + 1))), 5000);
                    write(s, new JSONObject().put("type", "hello").put("appId", appId)
                            .put("version", version).put("debug", debugMode));
                } catch (IOException | JSONException | RuntimeException e) {
                    close(s);
                    report(0, "cannot connect to " + address + ": " + e.getMessage());
                    return;
                }
                socket = s;
                report(1, "connected to " + address);
                read(s);
            }
        });
    }

    // reads the IDE's lines until it closes; a lost link is reported unless it was closed here
    private void read(final Socket s) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String reason = "closed by the IDE";
                try {
                    final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null; ) {
                        deliver(new JSONObject(line));
                    }
                } catch (IOException | JSONException e) {
                    reason = e.getMessage();
                }
                final String lost = reason;
                worker.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (socket == s) {
                            close();
                            report(0, "connection lost: " + lost);
                        }
                    }
                });
            }
        }).start();
    }

    private void deliver(final JSONObject line) {
        UiThread.post(new Runnable() {

            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (line.optString("type")) {
                    case "startInfo":
                        listener.onStartInfo(line.optString("startInfo"));
                        break;
                    case "syncStart":
                        listener.onSyncStart(line.optString("projectName"), line.optInt("max"));
                        break;
                    case "syncProgress":
                        listener.onSyncProgress(line.optString("text"), line.optInt("progress"), line.optInt("total"));
                        break;
                    case "message":
                        listener.onMessage(line.optString("jsFragment"));
                        break;
                }
            }
        });
    }

    public void log(int type, String tag, String msg) {
        send("type", "log", "level", type, "tag", tag, "msg", msg);
    }

    public void sendEvent(String attr, String name, String value) {
        send("type", "event", "attr", attr, "name", name, "value", value);
    }

    private void send(final Object... pairs) {
        worker.execute(new Runnable() {

            @Override
            public void run() {
                if (!isConnected()) {
                    return;
                }
                try {
                    final JSONObject line = new JSONObject();
                    for (int i = 0; i < pairs.length; i += 2) {
                        line.put((String) pairs[i], pairs[i + 1]);
                    }
                    write(socket, line);
                } catch (IOException | JSONException e) {
                    close();
                    report(0, "connection lost: " + e.getMessage());
                }
            }
        });
    }

    private static void write(Socket s, JSONObject line) throws IOException {
        final OutputStream out = s.getOutputStream();
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void close() {
        final Socket s = socket;
        socket = null;
        if (s != null) {
            close(s);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void report(int code, String msg) {
        if (listener != null) {
            listener.onConnectState(code, msg);
        }
    }
}
