package com.dorrobex.easechat;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status/code/msg results the module hands to the page, as its other callbacks give them.
 */
public class MouleUtil {

    public static void succes(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void error(UZModuleContext moduleContext, int code, String msg) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code", code);
            err.put("msg", msg);
            moduleContext.error(ret, err, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // An error without a code of its own gets -1, as the module's other errors do.
    public static void error(UZModuleContext moduleContext, String msg) {
        error(moduleContext, -1, msg);
    }
}
