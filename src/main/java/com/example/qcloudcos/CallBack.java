package com.example.qcloudcos;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

// The module's results for transfers, aborts and failures, in the status/code/msg shape of its
// other results.
public class CallBack {

    // One step of an upload or download. status and finished are "1" when given and left out of the
    // result when null; complete and target are the bytes moved so far and in all, -1 once finished.
    // The finished result is the call's last.
    public static void uploadCallBack(UZModuleContext moduleContext, String status, String finished,
                                      long complete, long target) {
        JSONObject ret = new JSONObject();
        try {
            if (status != null) {
                ret.put("status", "1".equals(status));
            }
            if (finished != null) {
                ret.put("finished", "1".equals(finished));
            }
            if (complete >= 0) {
                ret.put("complete", complete);
                ret.put("target", target);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, finished != null);
    }

    // A failed call: status false, with the HTTP status (or the client's error code) and the message.
    public static void errorBack(UZModuleContext moduleContext, int code, String msg) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code", code);
            err.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.error(ret, err, false);
    }

    // A failed request: the store's HTTP status when it answered, else the client's error code.
    public static void errorBack(UZModuleContext moduleContext, CosXmlClientException clientException,
                                 CosXmlServiceException serviceException) {
        if (serviceException != null) {
            errorBack(moduleContext, serviceException.getStatusCode(), serviceException.getMessage());
        } else {
            errorBack(moduleContext, clientException.errorCode, clientException.getMessage());
        }
    }

    // The answer to an abort: whether an upload was cancelled.
    public static void cancelAbortUpload(UZModuleContext moduleContext, boolean status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, false);
    }
}
