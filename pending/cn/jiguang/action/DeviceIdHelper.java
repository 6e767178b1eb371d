/*
 * Keeps the stored device id in step with SdkCore's current unique id and sends a report whenever
 * it has to rewrite the id. The second method writes a fixed value into a prefixed config entry
 * unless that value is already present.
 */
package cn.jiguang.action;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.config2.SdkCore;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report.ReportSender;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.storage.IdStore;
import cn.jiguang.util.ApkFileUtils;

import com.quaronia.eqnqt.np.NPStringFog;

public class DeviceIdHelper {

	public static boolean updateDeviceId(Context context) {
		String gsid = IdStore.getId(context);
		String currentId = SdkCore.getUniqueId(context);
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + currentId + NPStringFog.decode("") + gsid);
		// The comparison ignores case; a blank stored id, one equal to the fixed sentinel, or any
		// mismatch triggers the save and report.
		if (ApkFileUtils.isNullOrBlank(gsid) || NPStringFog.decode("").equals(gsid) || !gsid.equalsIgnoreCase(currentId)) {
			IdStore.saveId(context, currentId);
			Logger2.debugAll(NPStringFog.decode(""), NPStringFog.decode(""));
			ReportSender.sendReport(context);
			return true;
		}
		return false;
	}

	public static void clearDeviceId(Context context){
		String currentId = ConfigStore.get(context, ConfigItem.stringPrefixed());
		if (!TextUtils.isEmpty(currentId)){
			currentId.startsWith(NPStringFog.decode(""));
		}
		String expected = NPStringFog.decode("");
		// Skips the write when the entry already holds the fixed value, so repeated calls cost
		// only a read.
		if (!TextUtils.isEmpty(currentId) && expected.equals(currentId)){
			return;
		}
		ConfigStore.set(context, new ConfigItem[]{ConfigItem.stringPrefixed().withValue(expected)});
	}
}
