/*
 * Reports one event, id 117, to JCore under the JVERIFICATION SDK type, with the bundle tagged
 * with implementation type 1001.
 */
package cn.jiguang.verifysdk.util;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.SdkType;

import com.quaronia.eqnqt.np.NPStringFog;

public class EventReporter {
    private static final int IMPLEMENT_TYPE_CK_SDK = 1001;

    public static void reportEvent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(NPStringFog.decode(""), IMPLEMENT_TYPE_CK_SDK);
        JCoreManager.onEvent(context, SdkType.JVERIFICATION.name(), 117, null, bundle);
    }
}
