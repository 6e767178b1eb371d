/*
 * Finds a working server endpoint in two timed stages that share one ResultHolder, one AddressPool
 * and the usedAddresses set. The first stage uses the built-in default endpoints and two stored
 * endpoints. The second uses the stored or fallback list, then a host lookup. Each candidate host
 * is resolved through DnsCache, and one untried IP is handed to the holder as a ResponseInfo task.
 * resolveConnection waits up to one minute after each stage and returns the first ReportConfig, or
 * null.
 */
package cn.jiguang.net;

import android.content.Context;

import cn.jiguang.config.ServerConfig;
import cn.jiguang.logging.Logger;
import cn.jiguang.lookup.HostLookup;
import cn.jiguang.network.DnsCache;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.util.GeneralUtils;
import cn.jiguang.util.SdkSwitch;

import com.quaronia.eqnqt.np.NPStringFog;

import java.net.InetAddress;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class AddressResolver implements Callable<Object> {

    /**
     * Holds each candidate endpoint once tried and each IP:port already submitted. contains and
     * removeAll match by host text and port, so nothing is attempted twice across the two stages.
     */
    private LinkedHashSet<HostPort> usedAddresses = new LinkedHashSet<>();
    private LocationReporter config;

    public ReportConfig resolveConnection() {
        AddressPool addressPool = new AddressPool();
        ResultHolder resultHolder = new ResultHolder(5, 2000, null, NPStringFog.decode(""));
        tryAddresses(resultHolder, addressPool);

        String message = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger.d(tag, message);
        // Blocks up to 60000 ms. A null or non-ReportConfig result moves on to the second stage,
        // which reuses this holder, so first-stage tasks can still supply the answer.
        Object result = resultHolder.waitResult(60000L);
        if ((result != null) && ((result instanceof ReportConfig))) {
            return (ReportConfig) result;
        }
        tryDnsAddresses(resultHolder, addressPool);

        Logger.d(tag, NPStringFog.decode(""));
        result = resultHolder.waitResult(60000L);
        resultHolder.shutdown2(false);

        if ((result != null) && ((result instanceof ReportConfig))) {
            return (ReportConfig) result;
        }
        return null;
    }

    /**
     * When the stored list is empty, including when parseAll drops it as older than three days,
     * the fallback port map is used instead.
     */
    private LinkedHashSet<HostPort> loadCachedAddresses(Context context) {
        LinkedHashSet<HostPort> addresses = HostPort.parseAll(ConfigStore.get(context, ConfigItem.stringSettingK()));
        if ((addresses != null) && (!addresses.isEmpty())) {
            return addresses;
        }
        return HostPort.fromMap(ServerConfig.getFallbackPorts());
    }

    /**
     * tryAddress returns true only once a result exists, so this loop submits an attempt for every
     * default endpoint until one succeeds or the list runs out.
     */
    private void tryAddresses(ResultHolder resultHolder, AddressPool addressPool) {
        LinkedHashSet<HostPort> addresses = HostPort.fromMap(ServerConfig.getDefaultPorts());
        addresses.removeAll(this.usedAddresses);
        boolean prioritized = SdkSwitch.readCachedEnabled(this.config.context);
        List<HostPort> shuffled = GeneralUtils.shuffleList(addresses);
        if (prioritized) {
            shuffled = GeneralUtils.prioritizeByFlag(shuffled);
        }
        for (HostPort addr : shuffled) {
            if (tryAddress(addr, resultHolder, addressPool)) {
                return;
            }
        }
        // The stored endpoint for the opposite flag is tried first. The one matching the flag is
        // tried second whenever the first call returns false, and that includes after a successful
        // submit.
        HostPort addr = HostPort.parse(ConfigStore.get(this.config.context, ConfigItem.cachedStringForFlag(!prioritized)));
        String prefix = NPStringFog.decode("");
        String normalLabel = NPStringFog.decode("");
        String prioritizedLabel = NPStringFog.decode("");
        String separator = NPStringFog.decode("");
        String message = prefix + (prioritized ? prioritizedLabel : normalLabel) + separator + addr;
        String tag = NPStringFog.decode("");
        Logger.d(tag, message);
        if (!tryAddress(addr, resultHolder, addressPool)) {
            addr = HostPort.parse(ConfigStore.get(this.config.context, ConfigItem.cachedStringForFlag(prioritized)));
            Logger.d(tag, prefix + (!prioritized ? prioritizedLabel : normalLabel) + separator + addr);
            tryAddress(addr, resultHolder, addressPool);
        }
    }

    /**
     * Returns true only when the holder already has a result. Resolution waits at most 3000 ms,
     * and the IPs are shuffled, then put IPv6 first. The first IP that is unused and accepted by
     * the pool becomes the single task this call submits. For example, with three IPs where the
     * first is used and the pool accepts the second, the third is never tried.
     */
    private boolean tryAddress(HostPort relayPoint, ResultHolder resultHolder, AddressPool addressPool) {
        if (resultHolder.hasResult()) {
            return true;
        }
        if ((relayPoint == null) || (!relayPoint.isValid()) || (this.usedAddresses.contains(relayPoint))) {
            return false;
        }
        DnsCache dnsCache = DnsCache.getInstance();
        InetAddress[] ips = dnsCache.resolve(this.config.context, relayPoint.host, 3000L, this.config.getDnsMode());
        if ((ips == null) || (ips.length == 0)) {
            return false;
        }
        List<InetAddress> shuffled = GeneralUtils.shuffleList(Arrays.asList(ips));
        shuffled = GeneralUtils.sortIpv6First(this.config.context, shuffled);
        for (InetAddress ip : shuffled) {
            if (resultHolder.hasResult()) {
                return true;
            }

            HostPort current = new HostPort(ip, relayPoint.port);
            if (!this.usedAddresses.contains(current)) {
                if (addressPool.add(current)) {
                    this.usedAddresses.add(current);
                    resultHolder.submit(new ResponseInfo(this.config, resultHolder, addressPool));
                    break;
                }
            }
        }
        // The candidate is marked used even when no IP was accepted, so the other stage skips it.
        this.usedAddresses.add(relayPoint);
        return false;
    }

    public AddressResolver(LocationReporter config) {
        this.config = config;
    }

    /**
     * Runs after the first wait yields nothing. It tries stored or fallback endpoints minus used
     * ones, then those returned for the tertiary host within 10000 ms. If that lookup returns
     * null, the list stays empty and the second loop does nothing.
     */
    private void tryDnsAddresses(ResultHolder resultHolder, AddressPool addressPool) {
        LinkedHashSet<HostPort> cached = loadCachedAddresses(this.config.context);
        cached.removeAll(this.usedAddresses);
        List<HostPort> addresses = GeneralUtils.shuffleList(cached);

        String message = NPStringFog.decode("") + addresses;
        String tag = NPStringFog.decode("");
        Logger.d(tag, message);
        for (HostPort addr : addresses) {
            if (tryAddress(addr, resultHolder, addressPool)) {
                return;
            }
        }
        AbstractCollection dnsIps = HostLookup.getInstance().lookup(ServerConfig.getTertiaryHost(), 10000L);
        addresses.clear();
        if (dnsIps != null) {
            dnsIps.removeAll(this.usedAddresses);
            addresses = GeneralUtils.shuffleList(dnsIps);
        }
        Logger.d(tag, NPStringFog.decode("") + addresses);
        for (HostPort addr : addresses) {
            if (tryAddress(addr, resultHolder, addressPool)) {
                return;
            }
        }
    }

    @Override
    public Object call() {
        return resolveConnection();
    }
}
