/*
 * Opens a connection to a server by racing connection attempts across several address sources and
 * returning whichever connection the shared result queue reports. connect tries cached addresses
 * (when the network looks unchanged), then the fetched address configuration, then fallback hosts
 * and ports, and finally waits for the outcome. Every attempt passes through tryAddress, which
 * resolves a host, submits at most one ConnectTask for one untried IP, and records the attempt in
 * triedAddresses. The ConnectTasks share workQueue and addressFilter with this class, so as soon
 * as workQueue holds a result or the request is stopped, every remaining step stops submitting
 * work.
 */
package cn.jiguang.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiguang.action.ActionException;
import cn.jiguang.config.ServerConfig;
import cn.jiguang.connection.BaseConnection;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.lookup.HostLookup;
import cn.jiguang.network.DnsCache;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.thread.ReportSender;
import cn.jiguang.util.GeneralUtils;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.SdkSwitch;

import com.quaronia.eqnqt.np.NPStringFog;

import java.net.InetAddress;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 连接管理
 */
public class ConnectManager
{

    /**
     * Supplies the context and the address configuration, and stores records; used for every
     * address source and for the status check.
     */
    private LocationReporter config;


    /**
     * 尝试过的地址
     */
    private LinkedHashSet<HostPort> triedAddresses = new LinkedHashSet<HostPort>();
    /**
     * 连接任务请求对象
     */
    private ConnectionTask request;
    /**
     * 连接结果反馈任务队列
     */
    private ResultHolder workQueue = new ResultHolder(5, 2000, null, NPStringFog.decode(""));
    /**
     * 地址池
     */
    private AddressPool addressFilter = new AddressPool();
    /**
     * 正在进行的状态检测任务
     */
    private ProbeTask probeTask;


    /**
     * Only stores the reporter; all connection state is set up by connect.
     */
    public ConnectManager(LocationReporter config) {
        this.config = config;
    }


    /**
     * Returns the connection taken from workQueue, or throws. A reported exception is logged as
     * 1402 and rethrown. Any other result, such as none within 60000 ms, is logged as 1403 and
     * turned into ActionException(1, null).
     */
    public BaseConnection connect(ConnectionTask request) throws Exception
    {
        // Kept so that tryAddress can check request.stopped before every submission.
        this.request = request;
        String message = NPStringFog.decode("");
        String TAG = NPStringFog.decode("");
        Logger2.debugFormatted(TAG, message);
        // addressFilter is rebuilt on every call, but triedAddresses is not, so addresses tried by
        // an earlier connect on this instance are skipped.
        addressFilter = new AddressPool();
        //最迟结束的时间
        long deadline = SystemClock.uptimeMillis() + 12000;

        // The flag picks both which cached-host key is read and, further down, whether secondSet
        // or firstSet is used.
        boolean forJ = ProtocolClient.isEnabled(config.context);
        String cachedHosts = ConfigStore.get(config.context, forJ ? ConfigItem.cachedHostsForSecond() : ConfigItem.cachedHostsForFirst());
        LinkedHashSet<HostPort> cachedSet = HostPort.parseAll(cachedHosts);
        boolean hasCached = cachedSet != null && !cachedSet.isEmpty();
        // True only if the network info string matches the stored one and the stored time has not
        // expired within 180000 ms.
        boolean networkUnchanged = isNetworkUnchanged();

        //如果网络没有变化,先试一下缓存的地址
        if (hasCached && networkUnchanged) {
            // Cached addresses are tried first only on an unchanged network; they are skipped here
            // otherwise so that they can serve as a fallback below.
            tryAddresses(cachedSet);
        }

        //获取地址配置
        ReportConfig reportConfig = this.config.getConfig(12000);
        // The target list is null when no configuration arrived within 12000 ms, and also when the
        // chosen set is null.
        LinkedHashSet<HostPort> target;
        if (reportConfig != null) {
            if (forJ) {
                target = reportConfig.secondSet;
            } else {
                target = reportConfig.firstSet;
            }
        } else {
            target = null;
        }
        //尝试连接服务器
        if (target != null && !target.isEmpty()) {

            // The record is saved only when a usable, non-empty address set was obtained.
            this.config.saveRecord(reportConfig.lastEntry);

            //根据配置来执行连接
            tryAddressesUntil(target, deadline);
        } else {
            //没能获取地址列表,使用缓存中的地址尝试下
            if (hasCached && !networkUnchanged)
                tryAddresses(cachedSet);
        }

        //尝试默认地址
        connectWithFallback();

        //等待结果
        Logger2.debug(TAG, NPStringFog.decode(""));
        // Blocks until some ConnectTask or tryAddress stores a result, or 60000 ms pass, in which
        // case result may be null.
        Object result = workQueue.waitResult(60000);
        // Stops the queue after one result has been taken, so any tasks still running no longer
        // matter to this call.
        workQueue.shutdown2(false);

        if (result instanceof BaseConnection) {
            BaseConnection connection = ((BaseConnection) result);
            Logger2.debugFormatted(TAG, NPStringFog.decode("") + connection.host + NPStringFog.decode("") + connection.port);
            return connection;
        } else if (result instanceof Exception) {
            Logger2.debugFormatted(TAG, NPStringFog.decode("") + result);
            ProtocolClient.ReportError.reportError(config.context, 1402,
                    NPStringFog.decode("") + result);
            throw (Exception) result;
        } else {
            Logger2.warnFormatted(TAG, NPStringFog.decode("") + result);
            ProtocolClient.ReportError.reportError(config.context, 1403,
                    NPStringFog.decode("") + result);
            throw new ActionException(1, null);
        }
    }


    /**
     * 根据配置来执行连接
     *
     * @param addresses
     */
    private void tryAddresses(LinkedHashSet<HostPort> addresses)
    {
        // Modifies the caller's set in place, removing the addresses that were already tried.
        addresses.removeAll(triedAddresses);
        if (!addresses.isEmpty()) {
            // Unlike tryAddressesUntil, this passes 0 rather than the current time to the
            // selector.
            AbstractCollection<HostPort> addressOrder = AddressSelector.selectAddresses(config.context, addresses, 0);
            String TAG = NPStringFog.decode("");
            Logger2.debug(TAG, NPStringFog.decode("") + addressOrder);
            for (HostPort address : addressOrder) {
                // Stops at the first address for which tryAddress reports a stop or an existing
                // result; there is no deadline check here.
                boolean stop = tryAddress(address);
                if (stop)
                    break;
            }
        } else {
            // Reached when every cached address had already been tried, or the set was empty to
            // begin with.
            ProtocolClient.ReportError.reportError(config.context, 1405, NPStringFog.decode(""));
        }
    }


    /**
     * 根据配置来执行连接
     *
     * @param addresses 需要连接的服务器地址
     * @param deadline  结束时间
     */
    private void tryAddressesUntil(LinkedHashSet<HostPort> addresses, long deadline)
    {
        //1.重置工作对象
        addressFilter.clear();
        // Each round, including the recursive one started after a probe, begins with a cleared
        // pool and cancelled pending work.
        workQueue.cancelPending();

        //2.排除已经连接过的地址
        addresses.removeAll(triedAddresses);

        //3.按照规则挑选出待连接的地址
        AbstractCollection<HostPort> addressOrder = AddressSelector.selectAddresses(config.context, addresses, System.currentTimeMillis());
        String orderMessage = NPStringFog.decode("") + addressOrder;
        String TAG = NPStringFog.decode("");
        Logger2.debug(TAG, orderMessage);
        // An empty selection is logged as 1406 and returns without waiting or probing.
        if (addressOrder.isEmpty()) {
            ProtocolClient.ReportError.reportError(config.context, 1406, NPStringFog.decode(""));
            return;
        }

        //4.依次尝试连接地址中
        for (HostPort address : addressOrder) {

            // The deadline is checked before each address, so slow DNS lookups in tryAddress can
            // use up the round.
            boolean stop = SystemClock.uptimeMillis() >= deadline;
            if (stop)
                return;

            stop = tryAddress(address);
            if (stop) {
                //停止连接
                return;
            }
        }

        //5.等待连接结果
        Logger2.debug(TAG, NPStringFog.decode(""));
        // Waits only for what remains of the 12000 ms budget. If the loop ran past the deadline,
        // the wait and the probe are skipped.
        long timeOut = deadline - SystemClock.uptimeMillis();
        if (timeOut > 0) {
            Object result = workQueue.waitResult(timeOut);
            if (result == null) {
                // probeTask is never cleared, so the status probe runs at most once per
                // ConnectManager, and this bounds the recursion below to one extra round.
                if (null == probeTask) {
                    //连接都失败了,进行状态检测
                    HashSet<String> tried = new HashSet<String>();
                    // Collects the hosts of this round's addresses that were actually attempted;
                    // the set goes to ProbeTask.
                    for (HostPort address : addressOrder) {
                        if (triedAddresses.contains(address))
                            tried.add(address.host);
                    }
                    // A status of 0 or 1 selects one cached host string and any other value
                    // selects the other.
                    int status = config.checkStatus();
                    boolean forI = status == 1 || status == 0;
                    String custstatus = ConfigStore.get(config.context, ConfigItem.cachedStringForFlag(forI));
                    HostPort restAddress = HostPort.parse(custstatus);
                    if (restAddress != null) {
                        // The probe host is resolved with a 3000 ms timeout and without the
                        // reporter's flag; only the first IP is used.
                        InetAddress[] ipList = DnsCache.getInstance().resolve(config.context, restAddress.host, 3000, false);
                        if (ipList != null && ipList.length > 0) {
                            restAddress.address = ipList[0];
                            timeOut = deadline - SystemClock.uptimeMillis();
                            // Needs at least 10 ms of budget left after DNS resolution, or the
                            // probe is not started.
                            if (timeOut >= 10) {
                                probeTask = new ProbeTask(config, restAddress, tried);
                                Logger2.debug(TAG, NPStringFog.decode("") + restAddress + NPStringFog.decode("") + tried);
                                FutureTask future = new FutureTask<>(probeTask);
                                try {
                                    ReportSender.execute(future);
                                    // Waits for the probe only until the deadline. A
                                    // TimeoutException, or any other failure, falls into the catch
                                    // below and ends the round.
                                    ReportConfig reportConfig = (ReportConfig) future.get(timeOut, TimeUnit.MILLISECONDS);
                                    LinkedHashSet<HostPort> target;
                                    if (reportConfig != null) {
                                        if (ProtocolClient.isEnabled(config.context)) {
                                            target = reportConfig.secondSet;
                                        } else {
                                            target = reportConfig.firstSet;
                                        }
                                    } else {
                                        target = null;
                                    }
                                    // A non-empty address set from the probe is saved and tried
                                    // again under the same deadline; its own tried addresses are
                                    // filtered out first.
                                    if (target != null && !target.isEmpty()) {
                                        config.saveRecord(reportConfig.lastEntry);
                                        //根据配置来执行连接
                                        tryAddressesUntil(target, deadline);
                                    }
                                } catch (Throwable e) {
                                    ErrorLogger.errorWithThrowable(NPStringFog.decode(""), TAG, e);
                                }
                            }
                        }
                    }
                }
            } else {
                // A result arrived within the deadline, so the probe is not needed.
                return;
            }
        }
    }


    /**
     * 网络信息是否没有变化且记录的时间未过期
     *
     * @return 网络信息未变且未过期返回true
     */
    private boolean isNetworkUnchanged()
    {
        // Compared with the stored string in hasIpChanged.
        String info = NetworkUtils.getNetworkInfoString(config.context);
        boolean ipChanged = hasIpChanged(config.context, info);
        long lastActiveTime = ConfigStore.get(config.context, ConfigItem.counterSettingQ());
        // Both conditions must hold. Example: same network info, but a timestamp stored more than
        // 180000 ms ago gives false.
        return !ipChanged && !GeneralUtils.isExpired(lastActiveTime, 180000);
    }


    /**
     * 上次的IP是否发生了改变,也就是网络发生了改变
     *
     * @param context 上下文对象
     * @param ip      获取到的IP地址信息
     * @return IP地址发生了改变返回true,否则返回false
     */
    private static boolean hasIpChanged(Context context, String ip)
    {
        // Empty or null info counts as a change, so cached addresses are not trusted without
        // network info.
        if (TextUtils.isEmpty(ip)) {
            //IP发生了改变
            return true;
        }
        String cached = ConfigStore.get(context, ConfigItem.stringPrefixedE());
        String changeMessage = NPStringFog.decode("") + ip + NPStringFog.decode("") + cached;
        String TAG = NPStringFog.decode("");
        Logger2.debug(TAG, changeMessage);
        // A missing stored value also counts as a change, since equalsIgnoreCase(null) returns
        // false.
        return !ip.equalsIgnoreCase(cached);
    }


    /**
     * 尝试连接到某一个IP地址,如果连接过本地址,那么就会尝试IP地址
     * 里的下一个IP,所以该方法并不只是尝试了输入的HostPort
     *
     * @param address 地址对象
     * @return 任务已停止或已经存在结果时返回true,否则返回false
     */
    private boolean tryAddress(HostPort address)
    {
        // A stop request is turned into a result (ActionException -991), so waitResult in connect
        // wakes up and every later tryAddress returns true.
        if (request.stopped) {
            //该连接任务已经停止执行了
            workQueue.setResult(new ActionException(-991, null));
            return true;
        }

        // Returning true makes every caller loop stop submitting further attempts.
        if (workQueue.hasResult())
            //已经存在结果了,不需要再连接了
            return true;

        // Invalid, null or already tried addresses return false, so the caller just moves on to
        // the next one.
        if (address == null || !address.isValid() || triedAddresses.contains(address))
            return false;

        //解析地址
        InetAddress[] ips = DnsCache.getInstance().resolve(config.context, address.host, 3000, config.isEnabled());
        //筛选出未连接过的地址
        if (ips == null || ips.length == 0) {
            // A DNS failure is logged as 1404. The host is not added to triedAddresses, so a later
            // source may try it again.
            ProtocolClient.ReportError.reportError(config.context, 1404, NPStringFog.decode("") + address.host);
            return false;
        }
        List<InetAddress> addrs = Arrays.asList(ips);
        // IPs are shuffled and then IPv6 ones placed first. Example: a host resolving to A, B and
        // C gets one task for the first of those that is neither tried nor rejected by
        // addressFilter.
        LinkedList<InetAddress> shuffleGiven = GeneralUtils.shuffleList(addrs);
        LinkedList<InetAddress> addressList = GeneralUtils.sortIpv6First(config.context, shuffleGiven);
        for (InetAddress inetAddress : addressList) {
            if (request.stopped) {
                //该连接任务已经停止执行了
                workQueue.setResult(new ActionException(-991, null));
                return true;
            }
            if (workQueue.hasResult())
                //已经存在结果了,不需要再连接了
                return true;
            HostPort tmpPort = new HostPort(inetAddress, address.port);
            // Both checks must pass; the IP is marked tried only when a task is actually
            // submitted.
            if (!triedAddresses.contains(tmpPort) && addressFilter.add(tmpPort)) {
                triedAddresses.add(tmpPort);
                //创建连接任务
                ConnectTask connectionTask = new ConnectTask(config, workQueue, addressFilter, request);
                workQueue.submit(connectionTask);
                // At most one ConnectTask is started per call, leaving the host's other IPs
                // unused.
                break;
            }
        }
        // The host entry itself is marked tried even if no IP was submitted, so that host and port
        // are not resolved again by this instance.
        triedAddresses.add(address);
        return false;
    }


    /**
     * 尝试默认地址.
     */
    private void connectWithFallback()
    {
        // The flag decides which of the two cached host strings is tried first; the log labels are
        // chosen by the same flag.
        boolean isPrimary = SdkSwitch.readCachedEnabled(config.context);
        String cachedPrimaryHostStr = ConfigStore.get(config.context, ConfigItem.stringForFlagOn(!isPrimary));
        HostPort stage2 = HostPort.parse(cachedPrimaryHostStr);
        String prefix = NPStringFog.decode("");
        String firstLabel = NPStringFog.decode("");
        String secondLabel = NPStringFog.decode("");
        String separator = NPStringFog.decode("");
        String TAG = NPStringFog.decode("");
        Logger2.debug(TAG, prefix + (isPrimary ? secondLabel : firstLabel) + separator + stage2);
        // true means stopped or done, so the remaining stages are skipped.
        if (tryAddress(stage2))
            return;

        String cachedSecondaryHostStr = ConfigStore.get(config.context, ConfigItem.stringForFlagOn(isPrimary));
        HostPort stage3 = HostPort.parse(cachedSecondaryHostStr);
        Logger2.debug(TAG, prefix + (!isPrimary ? secondLabel : firstLabel) + separator + stage3);
        if (tryAddress(stage3))
            return;

        // The primary host's built-in port list, minus the ports already tried, is shuffled before
        // use.
        Collection<HostPort> serverAddresses = resolveServerAddresses();
        if (null != serverAddresses) {
            serverAddresses.removeAll(triedAddresses);
        }
        LinkedList<HostPort> stage4 = GeneralUtils.shuffleList(serverAddresses);
        Logger2.debug(TAG, NPStringFog.decode("") + stage4);
        for (HostPort hostPort : stage4) {
            boolean find = tryAddress(hostPort);
            if (find)
                return;
        }

        // Last stage: the secondary host is looked up with a 10000 ms timeout, and its results are
        // also filtered and shuffled.
        AbstractCollection<HostPort> secondaryAddresses = HostLookup.getInstance().lookup(
                ServerConfig.getSecondaryHost(config.context), 10000);
        stage4.clear();
        if (secondaryAddresses != null) {
            secondaryAddresses.removeAll(triedAddresses);
            stage4 = GeneralUtils.shuffleList(secondaryAddresses);
        }
        Logger2.debug(TAG, NPStringFog.decode("") + stage4);
        for (HostPort address : stage4) {
            boolean find = tryAddress(address);
            if (find)
                return;
        }
    }


    /**
     * 解析服务器地址
     *
     * @return 所有备备用地址及端口信息
     */
    private LinkedHashSet<HostPort> resolveServerAddresses()
    {
        String prefix = NPStringFog.decode("");
        try {
            // Any failure in lookup or resolution is swallowed and gives null, like an empty host
            // name.
            String hostName = ServerConfig.getPrimaryHost(config.context);
            String TAG = NPStringFog.decode("");
            Logger2.debug(TAG, prefix + hostName);
            if (TextUtils.isEmpty(hostName))
                return null;
            DnsCache cache = DnsCache.getInstance();
            InetAddress[] inetAddresses = cache.resolve(config.context, hostName, 3000, config.isEnabled());
            if (inetAddresses != null && inetAddresses.length != 0) {
                List<InetAddress> addrs = Arrays.asList(inetAddresses);
                LinkedList<InetAddress> shuffleGiven = GeneralUtils.shuffleList(addrs);
                if (shuffleGiven == null || shuffleGiven.isEmpty())
                    return null;
                // Only one IP, picked at random by the shuffle, is used for every port below.
                String firstAddress = shuffleGiven.get(0).getHostAddress();

                LinkedHashSet<HostPort> serverAddresses = new LinkedHashSet<HostPort>();
                // Nine entries are built: port 7000 and ports 7002 to 7009, all on the same IP.
                serverAddresses.add(new HostPort(firstAddress, 7000));
                serverAddresses.add(new HostPort(firstAddress, 7002));
                serverAddresses.add(new HostPort(firstAddress, 7003));
                serverAddresses.add(new HostPort(firstAddress, 7004));
                serverAddresses.add(new HostPort(firstAddress, 7005));
                serverAddresses.add(new HostPort(firstAddress, 7006));
                serverAddresses.add(new HostPort(firstAddress, 7007));
                serverAddresses.add(new HostPort(firstAddress, 7008));
                serverAddresses.add(new HostPort(firstAddress, 7009));
                return serverAddresses;
            }
        } catch (Throwable ignored) {

        }
        return null;
    }


}
