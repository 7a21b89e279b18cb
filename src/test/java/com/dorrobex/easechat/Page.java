/*
 * Runs module calls against an EaseChat as a page would, capturing each callback as a {ret, err}
 * pair. Each call returns a Results object. Its next() and ret() wait for one result, and rest()
 * collects results until a quiet spell. While waiting, both idle the main looper, so results
 * posted to the main thread are still delivered. The register and login helpers always use
 * password "pw".
 */
package com.dorrobex.easechat;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

// A page as the module host makes it, with the results of its calls. The chat server lives as long
// as the test run, so each test takes user names of its own.
final class Page {
    /**
     * A static counter shared by all tests in the run, so names such as "alice3" and "alice7"
     * never collide on the server.
     */
    private static int seq;
    final EaseChat chat = new EaseChat(new UZWebView(RuntimeEnvironment.getApplication(), new AppInfo()));

    static String user(String name) {
        return name + (++seq);
    }

    // A call's results, each {ret, err}.
    static final class Results {
        /**
         * The callback may run on another thread, so the results are passed through a blocking
         * queue.
         */
        final BlockingQueue<JSONObject[]> queue = new LinkedBlockingQueue<>();

        JSONObject[] next() throws Exception {
            // Gives up after 250 polls of 20 ms, about 5 seconds, running main-looper work before
            // each poll.
            for (int i = 0; i < 250; i++) {
                shadowOf(getMainLooper()).idle();
                JSONObject[] result = queue.poll(20, TimeUnit.MILLISECONDS);
                if (result != null) {
                    return result;
                }
            }
            throw new AssertionError("no result");
        }

        JSONObject ret() throws Exception {
            return next()[0];
        }

        // The results that come before a quiet spell.
        List<JSONObject> rest() throws Exception {
            List<JSONObject> all = new ArrayList<>();
            // Ends after 15 empty polls in a row; a result resets the count to 0, and the loop's
            // increment makes it 1, so 14 more empty polls then end it.
            for (int quiet = 0; quiet < 15; quiet++) {
                shadowOf(getMainLooper()).idle();
                JSONObject[] result = queue.poll(20, TimeUnit.MILLISECONDS);
                if (result != null) {
                    // Keeps only the ret half; the err half is dropped.
                    all.add(result[0]);
                    quiet = 0;
                }
            }
            return all;
        }
    }

    Results call(Consumer<UZModuleContext> method, String args) throws Exception {
        Results results = new Results();
        // The args string is parsed by JSONObject, so the single-quoted, unquoted-key forms used
        // by the tests are accepted.
        method.accept(new UZModuleContext(new JSONObject(args),
                (ret, err, delete) -> results.queue.add(new JSONObject[]{ret, err})));
        // Returns before any result arrives; the method may call back during accept or later.
        return results;
    }

    JSONObject ret(Consumer<UZModuleContext> method, String args) throws Exception {
        return call(method, args).ret();
    }

    void register(String... users) throws Exception {
        for (String user : users) {
            ret(chat::jsmethod_easeRegister, "{username:'" + user + "',password:'pw'}");
        }
    }

    void login(String user) throws Exception {
        ret(chat::jsmethod_login, "{username:'" + user + "',password:'pw'}");
    }
}
