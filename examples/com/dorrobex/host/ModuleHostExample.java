package com.dorrobex.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.dorrobex.easechat.EaseChatConfig;
import com.hyphenate.chat.ChatServer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the module host for one page. It reads a file of lines (-Dcalls=FILE):
 * {@code feature <module> <key> <value>} gives the app a feature value, {@code file <path> <text>}
 * writes a file the calls can use, and {@code <jsName>.<method> <json>} calls jsmethod_<method> on
 * the module made once for that JavaScript name; {@code server removeAccount <user>} and
 * {@code server loginElsewhere <user>} play the chat service's side: it deletes the account, or the
 * user logs in on another device (a user logged in here is logged out and the connection listeners
 * hear it); blank lines and lines starting with # are skipped.
 * At app start it runs the modules' delegates; it prints each result a module hands back, and after
 * each call the text of the toast it showed (the modules show at most one a call).
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHostExample {
    // The modules by JavaScript name.
    private static final Map<String, String> MODULES = Map.of(
            "easeChat", "com.dorrobex.easechat.EaseChat",
            "QCloudCOS", "com.example.qcloudcos.UzQCloudCos");
    // The modules' app-start delegates.
    private static final List<String> DELEGATES = List.of("com.dorrobex.easechat.MyApplication");

    private final AtomicInteger results = new AtomicInteger();

    @Test
    public void play() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "examples/easechat.calls")));
        Application app = RuntimeEnvironment.getApplication();
        AppInfo info = new AppInfo();
        for (String line : lines) {
            String[] fields = line.trim().split(" ", 4);
            if (fields[0].equals("feature") && fields.length == 4) {
                info.putFeatureValue(fields[1], fields[2], fields[3]);
            }
        }
        for (String delegate : DELEGATES) {
            ((ApplicationDelegate) Class.forName(delegate).getConstructor().newInstance()).onApplicationCreate(app, info);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            print("app start registered channel id=" + channel.getId() + " name=" + channel.getName() + " description="
                    + channel.getDescription() + " lights=" + channel.shouldShowLights() + " vibration=" + channel.shouldVibrate());
        }
        // The app's UI chat module hands the chat module's app-start part a context for group events.
        EaseChatConfig.getInstance().setAddGroupModule(context("app group events", new JSONObject()));

        UZWebView page = new UZWebView(app, info);
        Map<String, Object> modules = new HashMap<>();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("feature ")) {
                continue;
            }
            if (line.startsWith("file ")) {
                String[] fields = line.split(" ", 3);
                File file = new File(new UZModule(page).makeRealPath(fields[1]));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), (fields.length > 2 ? fields[2] : "").getBytes(StandardCharsets.UTF_8));
                print("file " + fields[1] + " written at " + file);
                continue;
            }
            if (line.startsWith("server ")) {
                String[] fields = line.split(" ");
                print("> " + line);
                int before = results.get();
                ChatServer.class.getMethod(fields[1], String.class).invoke(null, fields[2]);
                settle(before);
                continue;
            }
            String[] fields = line.split(" ", 2);
            String jsName = fields[0].substring(0, fields[0].indexOf('.'));
            String method = fields[0].substring(jsName.length() + 1);
            if (!modules.containsKey(jsName)) {
                modules.put(jsName, Class.forName(MODULES.get(jsName)).getConstructor(UZWebView.class).newInstance(page));
            }
            Object module = modules.get(jsName);
            print("> " + line);
            int before = results.get();
            int toasts = ShadowToast.shownToastCount();
            try {
                module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class)
                        .invoke(module, context(line, new JSONObject(fields.length > 1 ? fields[1] : "{}")));
            } catch (InvocationTargetException e) {
                print("  " + fields[0] + " threw " + e.getCause());
            }
            settle(before);
            if (ShadowToast.shownToastCount() > toasts) {
                print("  toast " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    // A call's context: prints each result it gets, after the call it came from.
    private UZModuleContext context(String label, JSONObject args) {
        return new UZModuleContext(args, (ret, err, delete) -> {
            print("  " + label + " -> " + ret + (err == null ? "" : " err " + err));
            results.incrementAndGet();
        });
    }

    // Waits up to a second for the call's first result, then until results stop coming, idling
    // the main looper where modules post their results.
    private void settle(int before) throws InterruptedException {
        long start = System.currentTimeMillis();
        long quietSince = start;
        int seen = results.get();
        while (true) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            if (results.get() != seen) {
                seen = results.get();
                quietSince = now;
            } else if ((seen > before || now - start > 1000) && now - quietSince > 150) {
                return;
            }
        }
    }

    private static synchronized void print(String text) {
        System.out.println(text);
    }
}
