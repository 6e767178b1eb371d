/*
 * Holds candidate server addresses in separate IPv4 and IPv6 queues and hands them out one at a
 * time, removing each one as it is polled. Callers fill the pool with add, then call pollAddress
 * with a mode from 0 to 3 that picks the preferred family and whether the other family may be
 * used. Each returned address appends its family to a history list, and that history drives the
 * alternation rule in the prioritized modes. clear empties both queues but leaves the history as
 * it is.
 */
package cn.jiguang.net;

import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class AddressPool {

    /**
     * These sets keep insertion order, so addresses come out in the order they were added, and
     * adding a duplicate (by HostPort equality) is ignored.
     */
    private LinkedHashSet<HostPort> ipv4Addresses = new LinkedHashSet<HostPort>();
    private LinkedHashSet<HostPort> ipv6Addresses = new LinkedHashSet<HostPort>();
    /**
     * Records the family of each address handed out, in call order: false for IPv4 and true for
     * IPv6. Only its last two entries are ever read.
     */
    private List<Boolean> recentFamilies = new ArrayList<Boolean>();

    /**
     * Mode 0 prefers IPv4 and falls back to IPv6, 1 is IPv4 only, 2 is IPv6 only, and 3 prefers
     * IPv6 and falls back to IPv4. Any other value returns null, and null is also returned when
     * the allowed queues are empty.
     */
    public HostPort pollAddress(int status) {
        String TAG = NPStringFog.decode("");
        Logger2.debug(TAG, new StringBuilder(NPStringFog.decode(""))
                .append(ipv4Addresses)
                .append(NPStringFog.decode(""))
                .append(ipv6Addresses).toString());
        
        HostPort address;
        switch (status) {
            case 0:
                address = pollIPv4First();
                break;
            case 1:
                address = pollIPv4();
                break;
            case 2:
                address = pollIPv6();
                break;
            case 3:
                address = pollIPv6First();
                break;
            default:
                address = null;
                break;
        }
        
        Logger2.debug(TAG, new StringBuilder()
                .append(NPStringFog.decode(""))
                .append(address).toString());
        
        if (address != null) {
            if (address.address instanceof Inet4Address) {
                recentFamilies.add(false);
            } else if (address.address instanceof Inet6Address) {
                recentFamilies.add(true);
            }
        }
        return address;
    }

    private HostPort pollIPv4() {
        return pollFrom(false, false);
    }

    private HostPort pollIPv6() {
        return pollFrom(true, false);
    }

    private HostPort pollIPv4First() {
        return pollFrom(false, true);
    }

    private HostPort pollIPv6First() {
        return pollFrom(true, true);
    }

    // prioritize: fall back to the other family when the preferred one is empty or was used twice in a row
    private HostPort pollFrom(boolean ipv6, boolean prioritize) {
        LinkedHashSet<HostPort> priority = ipv6 ? ipv6Addresses : ipv4Addresses;
        LinkedHashSet<HostPort> other = prioritize ?
                (ipv6 ? ipv4Addresses : ipv6Addresses) : null;
        return pollFrom(priority, other, ipv6);
    }

    private <T> T pollFrom(Collection<T> priorityPool, Collection<T> alternatePool, boolean ipv6) {
        // Example with mode 0, IPv4 {A, B, C} and IPv6 {X}: the polls return A, then B, then X
        // because the last two were IPv4, then C. The alternate queue is only used while it still
        // has entries.
        if (alternatePool != null && !alternatePool.isEmpty()) {
            if (priorityPool == null || priorityPool.isEmpty() || lastTwoMatch(ipv6)) {
                return pollFirst(alternatePool);
            }
        }
        return pollFirst(priorityPool);
    }

    /**
     * Removing through the iterator takes the returned element out of the pool. A null or empty
     * collection gives null.
     */
    private static <T> T pollFirst(Collection<T> collection) {
        T result = null;
        if (collection != null && !collection.isEmpty()) {
            Iterator<T> iterator = collection.iterator();
            if (iterator.hasNext()) {
                result = iterator.next();
                iterator.remove();
            }
        }
        return result;
    }

    public void clear() {
        try {
            ipv4Addresses.clear();
            ipv6Addresses.clear();
        } catch (Throwable ignored) {
        }
    }

    public boolean add(HostPort address) {
        boolean result = false;
        // Null or invalid addresses, and any whose resolved address is neither IPv4 nor IPv6, are
        // rejected and return false.
        if (address != null && address.isValid()) {
            if (address.address instanceof Inet4Address) {
                result = ipv4Addresses.add(address);
            } else if (address.address instanceof Inet6Address) {
                result = ipv6Addresses.add(address);
            }
        }
        return result;
    }

    /**
     * True only when at least two addresses have been polled and the two most recent ones both
     * have the given family.
     */
    private boolean lastTwoMatch(boolean match) {
        if (recentFamilies.size() < 2) return false;

        boolean same = true;
        for (int i = recentFamilies.size() - 1; i >= recentFamilies.size() - 2; i--) {
            if (recentFamilies.get(i) != match) {
                same = false;
                break;
            }
        }
        return same;
    }
}
