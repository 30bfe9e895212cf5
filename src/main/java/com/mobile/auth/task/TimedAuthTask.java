/*
 * Runs an authentication request with a timeout and gives each AuthCallback at most one outcome.
 * startAuth installs a fresh callback, replaces any pending timer with a new single-thread
 * scheduler, then calls requestAuth, which sends the request with a newly generated key. Whichever
 * of the response handler or the timer runs first under the object's lock reports the result,
 * nulls callback and stops the timer. The other then finds callback null or different and does
 * nothing, and a later startAuth supersedes an earlier one the same way.
 */
package com.mobile.auth.task;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.common.Logger;
import com.mobile.auth.common.TrackReporter;
import com.mobile.auth.config.AuthConfig;
import com.mobile.auth.crypto.CryptoUtils;
import com.mobile.auth.gatewayauth.ExceptionHandler;
import com.mobile.auth.request.RequestManager;
import com.mobile.auth.request.ResponseCallback;

import java.net.URLDecoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TimedAuthTask {
    private AuthCallback callback;
    private String key;
    private ScheduledExecutorService executor;

    /**
     * shutdownNow stops the pending timeout so it cannot fire after a result; nulling the field
     * makes a repeated call do nothing.
     */
    private void cancelTimeout() {
        try {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception ignore) {
        } catch (Throwable throwable) {
            ExceptionHandler.handle(throwable);
        }
    }

    private void requestAuth(Context context, int type) {
        try {
            TrackReporter.report(context, "", "");
            key = CryptoUtils.generateKey();
            // Captured so the response handler can tell whether this request is still the current
            // one.
            final AuthCallback requestCallback = callback;
            RequestManager.getInstance().request(context, type, key, new ResponseCallback() {
                @Override
                public void onResponse(int responseType, String response) {
                    try {
                        // Same lock as the synchronized startAuth, so a response cannot interleave
                        // with a new start or with the timer.
                        synchronized (TimedAuthTask.this) {
                            // Already finished, timed out, or replaced by a later startAuth
                            if (callback == null || callback != requestCallback) {
                                return;
                            }
                            cancelTimeout();
                            // Response type 1 carries a JSON body; any other type is reported
                            // through onError with the raw response or an empty string.
                            if (responseType == 1) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String code = json.optString("code");
                                    String msg = json.optString("msg");
                                    String data = json.optString("data");
                                    // A non-empty code marks a server-side failure, and msg and
                                    // data go to onFailure unchanged.
                                    if (!"".equals(code)) {
                                        TrackReporter.report(context, "", "");
                                        callback.onFailure(msg, data);
                                    } else {
                                        // Data is decrypted with the key generated for this
                                        // request, URL-decoded, and parsed only to read accessCode
                                        // for reporting; the decoded string itself goes to
                                        // onSuccess. A decrypt or parse exception becomes onError
                                        // with the raw response.
                                        String decrypted = CryptoUtils.decrypt(data, key);
                                        decrypted = URLDecoder.decode(decrypted, "UTF-8");
                                        json = new JSONObject(decrypted);
                                        TrackReporter.report(context, "", json.optString("accessCode"));
                                        callback.onSuccess(msg, decrypted);
                                    }
                                } catch (Exception e) {
                                    callback.onError(String.valueOf(response));
                                }
                            } else {
                                callback.onError(TextUtils.isEmpty(response) ? "" : response);
                            }
                            // Nulling the callback marks the attempt finished, so the timer and
                            // duplicate responses are ignored.
                            callback = null;
                        }
                    } catch (Throwable ex) {
                        ExceptionHandler.handle(ex);
                    }
                }
            });
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
        }
    }

    public synchronized void startAuth(final Context context, int timeoutMs, int type, AuthConfig config) {
        try {
            callback = new AuthCallback();
            callback.setConfig(config);
            final AuthCallback timedCallback = callback;

            try {
                // Stops any timer from an earlier call before creating a new one.
                cancelTimeout();
                executor = Executors.newScheduledThreadPool(1);
                // Reports an error if no response arrives within the timeout
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            synchronized (TimedAuthTask.this) {
                                // Fires only if no response has already finished this same
                                // attempt; the delay is timeoutMs milliseconds from scheduling.
                                if (callback != null && callback == timedCallback) {
                                    TrackReporter.report(context, "", "");
                                    callback.onError("");
                                    callback = null;
                                    cancelTimeout();
                                }
                            }
                        } catch (Throwable ex) {
                            ExceptionHandler.handle(ex);
                        }
                    }
                }, timeoutMs, TimeUnit.MILLISECONDS);
                // Sent after the timer is armed. Because this method holds the lock, a response
                // handler waits until startAuth returns.
                requestAuth(context, type);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        } catch (Throwable ex) {
            ExceptionHandler.handle(ex);
        }
    }
}
