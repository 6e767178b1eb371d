/*
 * Value type pairing a host string with a port, with parsing from and formatting to text. It
 * handles bracketed hosts, joins a set into one string, builds sets from maps, and reads a stored
 * list that expires after three days. Equality and hashing use only host text and port. The
 * resolved address is transient and ignored by equals.
 */
package cn.jiguang.net;

import android.text.TextUtils;

import cn.jiguang.logging.Logger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class HostPort implements Serializable {

    public HostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Splits at the last separator, so hosts that contain the separator keep everything before it.
     * Integer.decode also accepts hex and octal, so a port part of 0x50 gives 80. Any parse
     * failure returns null.
     */
    public static HostPort parse(String hostPort) {
        if (TextUtils.isEmpty(hostPort)) {
            return null;
        }
        int lastColon = hostPort.lastIndexOf(NPStringFog.decode(""));
        if (lastColon < 0) {
            return null;
        }
        try {
            int port = Integer.decode(hostPort.substring(lastColon + 1)).intValue();
            String host;
            // A separator at index 0 leaves an empty host, which isValid later rejects.
            if (lastColon == 0) {
                host = "";
            } else {
                int start = hostPort.startsWith(NPStringFog.decode("")) ? 1 : 0;
                // The leading prefix and a ']' just before the separator are stripped
                // independently.
                int end = hostPort.charAt(lastColon - 1) == ']' ? lastColon - 1 : lastColon;
                host = hostPort.substring(start, end);
            }
            return new HostPort(host, port);
        } catch (Exception e) {
            return null;
        }
    }

    public HostPort(InetAddress address, int port) {
        this.host = address.getHostAddress();
        this.port = port;
        this.address = address;
    }

    /**
     * Returns null for null or empty input. deleteCharAt removes one character, so the trailing
     * separator is dropped fully only if it is one character long.
     */
    public static String join(LinkedHashSet<HostPort> hostPorts) {
        if ((hostPorts == null) || (hostPorts.isEmpty())) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<HostPort> iterator = hostPorts.iterator();
        while (iterator.hasNext()) {
            builder.append(((HostPort) iterator.next()).toString());
            builder.append(NPStringFog.decode(""));
        }
        // drop the trailing separator
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Iteration order is kept, invalid entries are dropped, and equal host/port pairs collapse to
     * one.
     */
    public static LinkedHashSet<HostPort> fromMap(LinkedHashMap<String, Integer> hostMap) {
        LinkedHashSet<HostPort> hostPorts = new LinkedHashSet<>();
        for (final Map.Entry<String, Integer> entry : hostMap.entrySet()) {
            HostPort hostPort = new HostPort(entry.getKey(), entry.getValue());
            if (hostPort.isValid()) {
                hostPorts.add(hostPort);
            }
        }

        return hostPorts;
    }

    private static void parseInto(String hosts, LinkedHashSet<HostPort> hostPorts) {
        if (!TextUtils.isEmpty(hosts)) {
            String[] parts = hosts.split(NPStringFog.decode(""));
            for (String part : parts) {
                HostPort hostPort = parse(part);
                if ((hostPort != null) && (hostPort.isValid())) {
                    hostPorts.add(hostPort);
                }
            }
        }
    }

    /**
     * The host must be non-empty and the port must be between 1 and 65535, so ports 0 and 65536
     * both fail.
     */
    public boolean isValid() {
        return (!TextUtils.isEmpty(this.host)) && (this.port > 0) && (this.port <= 65535);
    }

    public static boolean isValidEndpoint(String host, int port) {
        return !TextUtils.isEmpty(host) && port > 0 && port <= 65535;
    }

    /**
     * 259200000 ms is 3 × 24 × 3600 × 1000, or three days. Math.abs makes far-future timestamps
     * expire too, and unparsable text counts as not expired.
     */
    public static boolean isExpired(String lastTime) {
        try {
            long time = Long.valueOf(lastTime).longValue();
            long now = System.currentTimeMillis();
            // 3 days
            if (Math.abs(now - time) > 259200000L) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * The second part is taken as a timestamp; when it is expired, an empty set is returned. With
     * only one part, no expiry check happens. The result is never null.
     */
    public static LinkedHashSet<HostPort> parseAll(String lastIpInfo) {
        String message = NPStringFog.decode("") + lastIpInfo;
        String tag = NPStringFog.decode("");
        Logger.d(tag, message);
        LinkedHashSet<HostPort> hostPorts = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(lastIpInfo)) {
            String[] parts = lastIpInfo.split(NPStringFog.decode(""));
            Logger.d(tag, NPStringFog.decode("") + Arrays.toString(parts));
            if (parts != null) {
                if (parts.length >= 2) {
                    if (isExpired(parts[1])) {
                        return hostPorts;
                    }
                    parseInto(parts[0], hostPorts);
                } else if (parts.length >= 1) {
                    parseInto(parts[0], hostPorts);
                }
            }
        }
        Logger.d(tag, NPStringFog.decode("") + hostPorts);
        return hostPorts;
    }

    /**
     * address is not compared, so an instance built from an InetAddress equals one parsed from the
     * same IP text and port.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        HostPort hostPort = (HostPort) obj;
        if (this.port != hostPort.port)
            return false;
        if (this.host != null)
            return this.host.equals(hostPort.host);
        return hostPort.host == null;
    }

    public int hashCode() {
        int i = this.host != null ? this.host.hashCode() : 0;
        i = 31 * i + this.port;
        return i;
    }

    /**
     * A host containing the separator gets a prefix and a different trailing separator, the forms
     * that parse strips when reading it back.
     */
    public String toString() {
        String separator = NPStringFog.decode("");
        StringBuilder builder;
        if (!TextUtils.isEmpty(this.host) && this.host.contains(separator)) {
            builder = new StringBuilder(NPStringFog.decode(""));
            builder.append(this.host);
            separator = NPStringFog.decode("");
        } else {
            builder = new StringBuilder();
            builder.append(this.host);
        }
        return builder.append(separator).append(this.port).toString();
    }

    public String host;
    /**
     * Transient, so it is null after deserialization, and it is set only by the InetAddress
     * constructor.
     */
    public transient InetAddress address;

    public int port;
}
