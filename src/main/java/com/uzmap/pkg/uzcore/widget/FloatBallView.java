/*
 * Shows a draggable floating icon over the host activity and uses it to start and watch a Wi‑Fi
 * debug connection through DebugServer. Touches either drag the ball or, when short and still,
 * count as a tap that opens the address dialog; submitting that dialog runs connectWifi, which
 * asks the server to connect. The server reports back through connectCallback, which routes
 * connection state to toasts and the listener, sync progress to a progress dialog, start info to a
 * file plus a window restart, and script fragments to the page. The view is also its own Runnable
 * and dims itself after an idle delay, which a touch cancels. setAppInfo should precede
 * setDebugEnabled(true), since that call configures the server with the stored app id and mode,
 * and the logging and server start/stop calls do nothing until it has run.
 */
package com.uzmap.pkg.uzcore.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.deepe.core.UiThread;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.support.debug.DebugAddressStore;
import com.uzmap.pkg.support.debug.DebugConnectListener;
import com.uzmap.pkg.support.debug.DebugProgressDialog;
import com.uzmap.pkg.support.debug.DebugServer;
import com.uzmap.pkg.support.debug.WifiDebugDialog;
import com.uzmap.pkg.support.device.ScreenUtil;
import com.uzmap.pkg.support.image.DrawableLoader;
import com.uzmap.pkg.support.view.BaseImageView;
import com.uzmap.pkg.uzcore.CoreWindow;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.ToastUtil;
import com.uzmap.pkg.uzcore.storage.PathResolver;

import org.json.JSONArray;

public class FloatBallView extends BaseImageView implements Runnable {
    /**
     * Shared ball, reused across calls to getInstance and rebuilt only when the activity it was
     * built for has been destroyed.
     */
    private static FloatBallView instance;
    private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int statusBarHeight;
    private int touchSlop;
    // idle time before the ball is dimmed
    private int refreshDelay = 5000;

    private long downTime;
    private float downX;
    private float downY;
    /**
     * Last raw pointer position from onTouchEvent, with the y value already reduced by the status
     * bar height before moveToTouch uses it as window coordinates.
     */
    private float rawX;
    private float rawY;
    private int iconSize;

    /**
     * Set once a move passes the touch slop; it stops the release from counting as a tap and is
     * cleared on every up or cancel.
     */
    private boolean moved;
    /**
     * Whether the ball is currently added to the window manager; show and hide use it to avoid
     * adding or removing twice, and isShown reports it.
     */
    private boolean attached;

    private String appId;
    /**
     * Gate set by setDebugEnabled; until it is true, taps, logs, events and server start/stop are
     * ignored.
     */
    private boolean ready;
    private boolean debugMode;

    private StateChecker checker;
    private ResultListener listener;
    /**
     * Separate from ready: set through setDebugMode and only consulted by saveStartInfo to decide
     * whether start info is written to disk.
     */
    private boolean debugEnabled = false;
    private DebugProgressDialog progressDialog;
    /**
     * True while a connect attempt is in flight; it picks the detailed failure toast over the
     * plain one and is cleared whenever dismissWifiDialog runs.
     */
    private boolean connecting;

    private WifiDebugDialog wifiDialog;
    
    private WifiDebugDialog.OnSubmitListener dialogCallback = new WifiDebugDialog.OnSubmitListener() {

        @Override
        public void onSubmit(String address) {
            connectWifi(address);
        }
    };
    
    private DebugConnectListener connectCallback = new DebugConnectListener() {
        @Override
        public void onConnectState(int code, String msg) {
            // Code 1 means connected; any other code is handled as a failure, with msg passed on
            // to the listener in both cases.
            if (1 == code) {
                onConnected(msg);
            } else {
                onConnectFailed(msg);
            }
        }

        @Override
        public void onStartInfo(String startInfo) {
            saveStartInfo(startInfo);
        }

        @Override
        public void onSyncStart(String projectName, int max) {
            showProgress(max);
        }

        @Override
        public void onSyncProgress(String text, int progress, int total) {
            updateProgress(text, progress, total);
        }

        @Override
        public void onMessage(String jsFragment) {
            notifyPage(jsFragment);
        }
    };

    public static class ConnectInfo {
        public boolean expanded = false, cached = false;
        public int code = 0;
        public String name = null;
        public JSONArray items;
        public String message;

        public ConnectInfo(int code) {
            super();
            this.code = code;
        }

        public boolean isActive() {
            return false;
        }

        public void onStatus(int status) {}
    }

    public interface ResultListener {
        public void onResult(int status, String message);
    }

    public interface StateChecker {
        public boolean shouldShow();
    }

    private FloatBallView(Activity activity) {
        super(activity);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.activity = activity;
        final Resources res = activity.getResources();
        iconSize = res.getDimensionPixelSize(android.R.dimen.app_icon_size);
        windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Two thirds of the system slop, computed with integer division first, so a slop of 24
        // gives 16 and a slop of 8 gives 4.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop() / 3 * 2;
        statusBarHeight = ScreenUtil.getStatusBarHeight(activity);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.height = iconSize;
        layoutParams.width = iconSize;
        layoutParams.alpha = 1.0f;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts flush with the right screen edge, halfway down; for a 1080 px wide screen and a
        // 144 px icon, x is 936.
        layoutParams.x = metrics.widthPixels - iconSize;
        layoutParams.y = metrics.heightPixels / 2;
        // The ball starts disabled and is only enabled once a connection succeeds.
        setInteractive(false);
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
    }

    public static FloatBallView getInstance(Activity activity) {
        if (instance == null || instance.activity.isDestroyed()) {
            instance = new FloatBallView(activity);
        }
        return instance;
    }

    private void showProgress(int max) {
        // Brings the entrance activity to the front when this activity lacks focus, so the dialog
        // that follows has a visible host.
        launchEntranceIfNoFocus();
        if (progressDialog == null) {
            // Created lazily on the first sync and reused; each sync resets it to 0 of the new
            // maximum.
            progressDialog = new DebugProgressDialog(getContext());
            progressDialog.init();
        }
        progressDialog.setProgress("", 0, max);
        progressDialog.show();
    }

    private void updateProgress(String text, int progress, int max) {
        // Read into a local so the null check and the call use the same dialog.
        final DebugProgressDialog pd = progressDialog;
        if (pd == null) {
            return;
        }
        pd.setProgress(text, progress, max);
    }

    private void setWifiDialogText(String text) {
        WifiDebugDialog wifi = wifiDialog;
        if (wifi != null && wifi.isShowing()) {
            wifi.setStatusText(text);
        }
    }

    private void notifyPage(final String jsFragment) {
        launchEntranceIfNoFocus();
        // getContext is the activity passed to the constructor, so the cast holds; with no
        // CoreWindow for it the fragment is dropped.
        CoreWindow window = CoreWindow.from((Activity) getContext());
        if (window != null) {
            window.dispatch(jsFragment);
        }
    }

    /**
     * Runs when a sync finishes: closes the progress dialog, writes the start info into the app's
     * directory only when the window is debugging or debug mode is set, then restarts the window
     * with an empty argument.
     */
    private void saveStartInfo(String startInfo) {
        final DebugProgressDialog pd = progressDialog;
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        CoreWindow window = CoreWindow.from((Activity) getContext());
        if (window == null) {
            return;
        }
        if (window.isDebugging() || debugEnabled) {
            UZCoreUtil.writeString(PathResolver.getInstance().getDirectory(appId) + "startInfo.txt", startInfo, false);
        }
        window.start("");
    }

    private void onConnected(final String text) {
        // Set before posting, and cleared again when the posted dismissWifiDialog runs on the UI
        // thread.
        connecting = true;
        UiThread.post(new Runnable() {

            @Override
            public void run() {
                dismissWifiDialog();
                setInteractive(true);
                ToastUtil.show("WiFi调试已连接");
                if (listener != null) {
                    listener.onResult(1, text);
                }
            }
        });
    }

    private void onConnectFailed(final String text) {
        // Posted to the UI thread; the ball is disabled again, and if a connect was in progress
        // the toast tells the user to check the ip, port and shared Wi‑Fi, otherwise it reports no
        // connection.
        UiThread.post(new Runnable() {

            @Override
            public void run() {
                setInteractive(false);
                showWifiFailed();
                final String msg;
                if (connecting) {
                    msg = "连接失败！\n请检查ip和port，确保手机和IDE在同一个WiFi下";
                } else {
                    msg = "WiFi调试未连接";
                }
                ToastUtil.show(msg);
                if (listener != null) {
                    listener.onResult(0, text);
                }
            }
        });
    }

    /**
     * Called on touch down and on detach: the ball goes back to full opacity and any pending dim
     * is dropped.
     */
    private void cancelFade() {
        restoreAlpha();
        removeCallbacks(this);
    }

    private void scheduleFade() {
        // Posts this view as the Runnable, so run fires dim after refreshDelay ms unless a later
        // touch down removes it.
        postDelayed(this, refreshDelay);
    }

    private void moveToTouch() {
        // Centres the ball under the finger; with rawX 500 and a 144 px icon, x becomes 428.
        int x = (int) (rawX - iconSize / 2);
        int y = (int) (rawY - iconSize / 2);
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void dim() {
        layoutParams.alpha = 0.4f;
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void restoreAlpha() {
        layoutParams.alpha = 1.0f;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Starts EntranceActivity from the application context, which requires FLAG_ACTIVITY_NEW_TASK;
     * SINGLE_TOP reuses a running top instance instead of stacking another.
     */
    private void launchEntranceIfNoFocus() {
        if (!activity.hasWindowFocus()) {
            Intent intent = new Intent(getContext(), EntranceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().getApplicationContext().startActivity(intent);
        }
    }

    private void showWifiDialog() {

        // Built once and reused; the submit listener is reattached every time so submissions
        // always reach connectWifi.
        if (wifiDialog == null) {
            wifiDialog = new WifiDebugDialog(getContext());
            wifiDialog.init();
        }
        wifiDialog.setOnSubmitListener(dialogCallback);
        if (!wifiDialog.isShowing()) {
            wifiDialog.show();
        }
    }

    private void dismissWifiDialog() {
        WifiDebugDialog dialog = wifiDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.close();
        }
        // Cleared even when no dialog is showing, so both the already-connected path and a
        // successful connect end the in-flight state.
        connecting = false;
    }

    private void showWifiFailed() {
        WifiDebugDialog dialog = wifiDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.showFailure();
        }
    }

    private void onTap() {
        // The dialog opens only when there is no checker or it returns false, and
        // setDebugEnabled(true) has run.
        boolean should = checker != null && checker.shouldShow();
        if (!should && isReady()) {
            showWifiDialog();
        }
    }

    public void setDelayAndIcon(int delay, Drawable icon) {
        // delays of 2 seconds or less fall back to the default
        refreshDelay = delay <= 2000 ? 5000 : delay;
        // A null icon keeps the current drawable but still applies the new delay; for example, a
        // delay of 2000 becomes 5000 while 2001 is kept.
        if (icon != null) {
            setImageDrawable(icon);
        }
    }

    public void setDelayAndIconPath(int delay, String path) {
        setDelayAndIcon(delay, path == null ? null :
                DrawableLoader.load(path, getContext()));
    }

    public final void sendLog(int type, String tag, String msg) {
        if (!isReady()) {
            return;
        }
        DebugServer.get(getContext())
                .log(type, tag, msg);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setChecker(StateChecker checker) {
        this.checker = checker;
    }

    public void connectWifi(String address) {
        // If the submitted address equals the stored one and the server is already connected, the
        // dialog just closes; otherwise the address is stored first and then connect is called,
        // which takes no address argument.
        String last = DebugAddressStore.get(getContext()).getAddress();
        final DebugServer server = DebugServer.get(getContext());
        if (address.equals(last) && server.isConnected()) {
            ToastUtil.show("WiFi调试已连接");
            dismissWifiDialog();
            return;
        }
        connecting = true;
        DebugAddressStore.get(getContext()).setAddress(address);
        setWifiDialogText("正在连接中...");
        server.connect();
    }

    public final void sendEventLog(String attr, String name, String value) {
        if (!isReady()) {
            return;
        }
        DebugServer.get(getContext()).sendEvent(
                attr, name, value);
    }

    public void setDebugEnabled(boolean enabled) {
        // Passing false only clears the gate; it does not stop a server that is already running.
        ready = enabled;
        if (enabled) {
            final DebugServer server = DebugServer.get(getContext());
            // Reads the app id and mode stored by setAppInfo, so that call must come first for
            // them to reach the server.
            server.configure(debugMode, appId,
                    UZCoreUtil.getUzVersion());
            server.setListener(connectCallback);
            server.start();
        }
    }

    public void setAppInfo(boolean debugMode, String appId) {
        this.appId = appId;
        this.debugMode = debugMode;
    }

    public boolean isReady() {
        return ready;
    }
    
    public void setDebugMode(boolean mode) {
        debugEnabled = mode;
    }

    public boolean isDebugMode() {
        return debugEnabled;
    }

    public void stopServer() {
        if (!isReady()) {
            return;
        }
        DebugServer.get(getContext()).stop();
    }

    /**
     * Enabled state is the only thing switched here: false after a failure or at creation, true
     * after a connect.
     */
    public void setInteractive(boolean pass) {
        setEnabled(pass);
    }

    public void startServer() {
        if (!isReady()) {
            return;
        }
        DebugServer.get(getContext()).start();
    }

    public void hide() {
        if (attached) {
            // The immediate removal detaches the view synchronously, so onDetachedFromWindow
            // cancels the fade before attached is cleared.
            windowManager.removeViewImmediate(this);
            attached = false;
        }
    }

    public void show() {
        // The guard is needed because the window manager throws when a view that is already added
        // is added again.
        if (attached) {
            return;
        }
        windowManager.addView(this, layoutParams);
        attached = true;
    }

    public void disconnect() {
        final DebugServer server = DebugServer.get(getContext());
        // Stops the server only when it reports a connection, so calling this while disconnected
        // does nothing.
        if (server.isConnected()) {
            server.stop();
        }
    }

    @Override
    public boolean isShown() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleFade();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFade();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        rawX = event.getRawX();
        // Raw coordinates are recorded on every event, before the switch, so moveToTouch always
        // uses the latest finger position.
        rawY = event.getRawY() - statusBarHeight;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cancelFade();
                // The down point is kept in view-relative coordinates, and the move test compares
                // later view-relative points against it.
                downX = event.getX();
                downY = event.getY();
                downTime = SystemClock.uptimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                float mx = event.getX();
                float my = event.getY();
                // Either axis passing the slop starts a drag; with a slop of 16, a 20 px
                // horizontal move drags even with no vertical movement.
                boolean exceedX = Math.abs(mx - downX) > touchSlop;
                boolean exceedY = Math.abs(my - downY) > touchSlop;
                if (exceedX || exceedY) {
                    moveToTouch();
                    moved = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Each release or cancel re-arms the idle dim, and the down point is reset for the
                // next gesture.
                scheduleFade();
                downX = downY = 0;
                // a short touch without dragging counts as a tap
                long delta = SystemClock.uptimeMillis() - downTime;
                // A 350 ms press with no drag opens the dialog; a 450 ms press, or any press that
                // moved, does not.
                if (delta <= 400 && !moved) {
                    onTap();
                }
                moved = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void run() {
        dim();
    }
}
