/*
 * Stand-in for JD's Kepler SDK (not served): a JD service that is not rebuilt. openJDUrlPage opens
 * the address with an ACTION_VIEW intent and reports the status (1 opened, -1 not). There is no JD
 * account here, so it is never signed in and sign-in fails.
 */
package com.kepler.jd.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import org.json.JSONException;

public class KeplerApiManager {

    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public KelperTask openJDUrlPage(String url, KeplerAttachParameter parameter, Context context,
                                    OpenAppAction action, int timeout) throws KeplerBufferOverflowException, JSONException {
        return open(url, context, action);
    }

    public KelperTask openJDUrlPage(String url, String customerInfo, Context context,
                                    OpenAppAction action, int timeout) throws KeplerBufferOverflowException, JSONException {
        return open(url, context, action);
    }

    private KelperTask open(String url, Context context, OpenAppAction action) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int status = 1;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            status = -1;
        }
        if (action != null) {
            action.onStatus(status);
        }
        return new KelperTask();
    }

    public void login(Activity activity, LoginListener listener) {
        listener.authFailed(-1);
    }

    public void cancelAuth(Context context) {
    }

    public boolean isKeplerLogined() {
        return false;
    }
}
