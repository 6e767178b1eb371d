/*
 * Delivers a finished result to a RateLimitedTask, after logging the FrequencyLimiter code looked
 * up for the key. Any Throwable from the lookup or the callback is caught and only logged, so it
 * never leaves run.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

final class ResultNotifier implements Runnable {
    final RateLimitedTask callback;
    final String key;
    final JSONObject result;
    final boolean success;


    public ResultNotifier(RateLimitedTask callback, String key, JSONObject result, boolean success) {
        this.callback = callback;
        this.key = key;
        this.result = result;
        this.success = success;
    }

    @Override
    public final void run() {
        try {
            FrequencyLimiter.getInstance();
            int code =  FrequencyLimiter.getCode(key);
            Logger2.debug(NPStringFog.decode(""), key + NPStringFog.decode("") + code);
            JSONObject jsonObject  =   this  .result  ;
            // A null result passes only the success flag, through onToggle; otherwise onResult
            // gets both.
            if (jsonObject == null) {
                callback.onToggle(success);
            } else {
                callback.onResult(success, jsonObject);
            }

        } catch (Throwable e) {

            String message = NPStringFog.decode("") + key + NPStringFog.decode("") + e.getMessage();
            Logger2.errorMessage(NPStringFog.decode(""), message);

        }
    }
}
