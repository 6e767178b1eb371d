/*
 * Keeps each registered handler's version in step with the server. For every entry in
 * ServiceInvoker.dispatchActions, getTags compares the handler's reported version with the value
 * stored under its per-tag config item. A different, non-empty version is sent by sendTag as a
 * basic packet through PendingActionManager.addWithTimeout, with type 26 and a 10 s timeout. The
 * handler name is then remembered in pendingTags under that request id. handleResult stores the
 * handler's current version so that later checks see no difference, and once no tags are pending
 * it may send ConnectionManager a message. handleError and removeTag only drop entries.
 */
package cn.jiguang.action;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JDispatchAction;
import cn.jiguang.bridge.FeatureProbe;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.packet.PacketBuilder;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PendingTagManager {
	/**
	 * Concurrent map from the requestId passed to addWithTimeout to the handler name; because type
	 * 26 is not 10, this key differs from the sequence PendingActionManager uses for its own map.
	 */
	private Map<Long, String> pendingTags = new ConcurrentHashMap<Long, String>();

	private PendingTagManager() {

	}

	public static PendingTagManager getInstance() {
		return SingletonHolder.getInstance();
	}

	public void removeTag(Context context, long sequence) {
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + sequence);
		pendingTags.remove(sequence);
	}

	/**
	 * Returns "" when no update is needed, meaning the reported version is empty or equal to the
	 * stored one; for example stored "1.2" and reported "1.3" returns "1.3".
	 */
	private String getTags(Context context, String tag, String dispatchSdkVersion) {
		String result = ConfigStore.get(context, ConfigItem.stringForTagPlain(tag));
		if (TextUtils.isEmpty(dispatchSdkVersion) || dispatchSdkVersion.equals(result)) {
			Logger2.verbose(NPStringFog.decode(""),
							ErrorLogger.startBuilder(NPStringFog.decode(""), tag, NPStringFog.decode(""))
									.append((TextUtils.isEmpty(dispatchSdkVersion)) ? NPStringFog.decode("") : dispatchSdkVersion).toString());
			return "";
		}
		return dispatchSdkVersion;
	}

	// 检测是否需要重新更新tag
	public boolean hasPendingUpdate(Context context) {
		// A null context reports no update instead of failing on the config read.
		if (context == null) {
			Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode(""));
			return false;
		}
		HashMap<String, JDispatchAction> map = ServiceInvoker.dispatchActions;
		if (map == null || map.isEmpty()) {
			return false;
		}
		Set<Map.Entry<String, JDispatchAction>> dispatchEntry = map.entrySet();
		// Stops at the first handler whose version differs; null actions are skipped.
		for (Map.Entry<String, JDispatchAction> tmpEntry : dispatchEntry) {
			JDispatchAction value = tmpEntry.getValue();
			if (value == null) {
				continue;
			}
			String dispatchSdkVersion = value.getSdkVersion(tmpEntry.getKey());
			String sdkVersion = getTags(context, tmpEntry.getKey(), dispatchSdkVersion);
			if (!TextUtils.isEmpty(sdkVersion)) {
				return true;
			}
		}
		return false;
	}

	public void applyAll(Context context) {
		if (context == null) {
			Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
			return;
		}
		HashMap<String, JDispatchAction> map = ServiceInvoker.dispatchActions;
		if (map == null || map.isEmpty()) {
			return;
		}
		Set<Map.Entry<String, JDispatchAction>> dispatchEntry = map.entrySet();
		for (Map.Entry<String, JDispatchAction> tmpEntry : dispatchEntry) {
			JDispatchAction value = tmpEntry.getValue();
			if (value == null) {
				continue;
			}
			String dispatchSdkVersion = value.getSdkVersion(tmpEntry.getKey());
			String sdkVersion = getTags(context, tmpEntry.getKey(), dispatchSdkVersion);
			// Unlike hasPendingUpdate, keeps going and sends one request for each handler that
			// differs.
			if (!TextUtils.isEmpty(sdkVersion)) {
				sendTag(context, value.getUserCtrlProperty(tmpEntry.getKey()), sdkVersion, tmpEntry.getKey());
			}
		}
	}

	/**
	 * 处理返回
	 */
	public void handleResult(Context context, long sequence) {
		String tag = pendingTags.remove(sequence);
		if (!TextUtils.isEmpty(tag)) {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + sequence + NPStringFog.decode("") + tag);
			// Stores the version ServiceInvoker reports now, not the one that was sent; an empty
			// value leaves the stored version unchanged, so the handler is offered again next
			// time.
			String newVersion = ServiceInvoker.getInstance()
											  .getVersion(tag, "");
			// 检测版本有效性
			if (!TextUtils.isEmpty(newVersion)) {
				ConfigStore.set(context, new ConfigItem[]{ConfigItem.stringForTagPlain(tag).withValue(newVersion)});
			} else {
				Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + tag);
			}
		} else {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + sequence);
		}
		// 没有待处理的tag时
		if (pendingTags != null && pendingTags.isEmpty()) {
			FeatureProbe featureProbe = FeatureProbe.getInstance();
			if (!featureProbe.checkAvailability(context)) {
				ConnectionManager.getInstance()
						.dispatchMessage(context, NPStringFog.decode(""), null);
			}
		}
	}

	/**
	 * 处理错误
	 */
	public void handleError(Context context, long sequence, int errcode) {
		String tag = pendingTags.remove(sequence);
		if (!TextUtils.isEmpty(tag)) {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + sequence + NPStringFog.decode("") + tag + NPStringFog.decode("") + errcode);
			String newVersion = ServiceInvoker.getInstance()
											  .getVersion(tag, "");
			if (!TextUtils.isEmpty(newVersion)) {
				return;
			} else {
				Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + tag);
			}
		} else {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + sequence);
		}
	}

	private void sendTag(Context context, short property, String sdkTag, String handler) {
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + handler + NPStringFog.decode("") +
				property + NPStringFog.decode("") + sdkTag);
		// Uses PendingActionManager's wrapping counter, so the request id lies in 1 to
		// Integer.MAX_VALUE - 1.
		long sequence = PendingActionManager.nextSequence();
		byte[] data = PacketBuilder.buildBasicPacket(property, (short) 1, sdkTag);
		PendingActionManager.getInstance()
							.addWithTimeout(context, sequence, 26, 0, data, NPStringFog.decode(""), 10 * 1000);
		// Recorded after addWithTimeout returns, so it is stored even when that call dropped the
		// request as a duplicate.
		pendingTags.put(sequence, handler);
	}

	public static final class SingletonHolder {
		private static final PendingTagManager INSTANCE = new PendingTagManager();

		public static PendingTagManager getInstance() {
			return INSTANCE;
		}
	}
}
