/*
 * Holds a process-wide mode that setMode limits to 0 through 3, and records per-network states in
 * memory and, when an IMSI is known, in storage; resolveMode lets a configured mode of 1 or 2
 * override the given state, and otherwise adopts a state of 1 or 2.
 */
package cn.jiguang.network;

import app.util.StringFormatter;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络模式存储
 */
public class ModeStore {

    /**
     * Static, so it is shared across all callers, and it starts at 0.
     */
    private static int mode;
    private final Map<String, Integer> stateByKey = new HashMap();

    private ModeStore() {}

    public static final class InstanceHolder {
        private static final ModeStore mInstance = new ModeStore();

        public static ModeStore getInstance() {
            return mInstance;
        }
    }

    public static ModeStore getInstance() {
        return InstanceHolder.getInstance();
    }

    public static void setMode(int mode) {
        // Values outside 0..3 are ignored and the previous mode is kept.
        if (mode <= 3 && mode >= 0) {
            ModeStore.mode = mode;
        }
    }

    public void recordState(Context context, int state) {
        String netInfo = NetworkUtils.getNetworkInfoString(context);
        // The IMSI is read only when the network info equals one specific value; for any other
        // value imsi stays empty.
        String imsi = NPStringFog.decode("").equals(netInfo)
                ? PackageUtils.getInstance().getImsi(context, false)
                : "";
        // The map entry is skipped when that specific network value comes with no IMSI.
        boolean missingBoth = TextUtils.isEmpty(imsi) && NPStringFog.decode("").equals(netInfo);

        if (!missingBoth) {
            String key = StringFormatter.combineKey(netInfo, imsi);
            stateByKey.put(key, state);
        }
        // A non-empty IMSI also persists the state under a key built from it.
        if (!TextUtils.isEmpty(imsi)) {
            ConfigStore.store(
                    context,
                    ConfigItem.integerForKey(imsi).withValue(state)
            );
        }
    }

    public int resolveMode(int state) {
        int current = mode;
        // Example: mode 0 and state 2 give 2; mode 1 and state 2 give 1; mode 3 and state 0 give
        // 3.
        if (current != 2 && current != 1) {
            if (state == 1) {
                current = 1;
            } else if (state == 2) {
                current = 2;
            }
        }
        return current;
    }
}
