/*
 * Resolves a host name and records the outcome on the ReportRecord stored under recordKey. On
 * success it records the lookup type; on failure it adds an error message and returns null.
 */
package app.analytics;

import com.quaronia.eqnqt.np.NPStringFog;

import java.net.InetAddress;

public class DnsResolver {
    public static long lastLookupTime;
    public static String lastHostAddress;

    public static String resolveHost(String host, String recordKey, int lookupType) {
        try {
            ReportRecord record = ReportManager.obtainRecord(recordKey);
            record.lookupType = lookupType;

            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            // The message prefix depends on whether lookupType is 0 or any other value, followed
            // by the exception's message.
            String message = lookupType == 0 ? (new StringBuilder(NPStringFog.decode(""))).append(e.getMessage()).toString() :
                    (new StringBuilder(NPStringFog.decode(""))).append(e.getMessage()).toString();
            ReportRecord record = ReportManager.obtainRecord(recordKey);
            record.addError(message);
            return null;
        }
    }
}
