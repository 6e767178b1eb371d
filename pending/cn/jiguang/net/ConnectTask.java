/*
 * Makes one connection attempt against the next address from a shared AddressPool and reports the
 * outcome to a shared ResultHolder, so several such tasks can race and the first successful
 * connection wins. call runs connectNext, which asks the LocationReporter for the pool mode, polls
 * an address and passes it to connectTo. Before and after the blocking connect, connectTo checks
 * whether another task already produced a result or the ConnectionTask was stopped; if so it
 * discards its own connection. Both success and failure are written back through
 * AddressSelector.recordResult and the report counters.
 */
package cn.jiguang.net;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiguang.action.ActionException;
import cn.jiguang.config.ServerConfig;
import cn.jiguang.config2.DeviceInfo;
import cn.jiguang.connection.BaseConnection;
import cn.jiguang.connection.ChannelConnection;
import cn.jiguang.connection.SecureConnection;
import cn.jiguang.internal.JConstants;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report.ActionManager2;
import cn.jiguang.report.ReportManager2;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.util.ApkFileUtils;
import cn.jiguang.util.MediaItem;

import com.quaronia.eqnqt.np.NPStringFog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

public class ConnectTask implements Callable {

    private final AddressPool addressPool;
    private final LocationReporter session;
    private final ResultHolder listener;
    private final ConnectionTask policy;

    /**
     * The policy may be null, in which case connectTo records a -991 cancellation instead of
     * connecting.
     */
    public ConnectTask(LocationReporter session, ResultHolder listener, AddressPool addressPool, ConnectionTask policy) {
        this.listener = listener;
        this.session = session;
        this.addressPool = addressPool;
        this.policy = policy;
    }

    @Override
    public Object call() {
        return connectNext();
    }

    /**
     * Any throwable, including an UnknownHostException from an override host, is logged, reported
     * with code 1408, and turned into a null return.
     */
    public BaseConnection connectNext() {
        BaseConnection connection = null;
        try {
            if (addressPool != null) {
                int checkStatus = session.checkStatus();
                connection = connectTo(addressPool.pollAddress(checkStatus));
            }
        } catch (Throwable ex) {
            String errorMsg = new StringBuilder(NPStringFog.decode("")).append(ex).toString();
            Logger2.warn(NPStringFog.decode(""),errorMsg);
            ProtocolClient.ErrorReporter.reportError(session.context, 1408, new StringBuilder().append(NPStringFog.decode("")).append(errorMsg).toString());
            connection = null;
        }
        return connection;
    }

    public BaseConnection connectTo(HostPort address) throws UnknownHostException {
        // Another task has already set a result, so this attempt does nothing.
        if (listener.hasResult())
            return null;
        if (policy == null || policy.stopped) {
            ActionException cancelException = new ActionException(-991, null);
            listener.setResult(cancelException);
            return null;
        }
        
        // A null address means the pool had no candidate for the current mode.
        if (address == null) {
            return null;
        }
        
        String hostTag = NPStringFog.decode("");
        String portTag = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        BaseConnection connection = null;
        
        // Override the address when a host is configured
        if (!TextUtils.isEmpty(ServerConfig.testIp)) {
            address.host = ServerConfig.testIp;
            address.address = InetAddress.getByName(ServerConfig.testIp);
        }
        
        if (ServerConfig.testPort > 0) {
            address.port = ServerConfig.testPort;
        }
        
        Logger2.debugAll(tag, new StringBuilder(NPStringFog.decode(""))
                .append(address.address)
                .append(portTag)
                .append(address.port).toString());
        
        int connectResult = 8128;
        int timeout = 20;
        long connectStartTime = SystemClock.uptimeMillis();
        
        // ProtocolClient.isEnabled chooses SecureConnection over ChannelConnection, and both
        // receive the same two constructor arguments.
        if (ProtocolClient.isEnabled(session.context)) {
            Logger2.debugAll(tag, NPStringFog.decode(""));
            connection = new SecureConnection(connectResult, timeout);
        } else {
            connection = new ChannelConnection(connectResult, timeout);
        }
        
        String actionName = ActionManager2.getInstance().startFifthAction(address.host, address.port, connection.channelType);
        // The count is read before connecting so that the success or failure entry below is filed
        // against the same index.
        long reportIndex = ReportManager2.queryCount(JConstants.getAppContext(), 1);
        connectResult = connection.connect(address.host, address.port);
        
        if (connectResult == 0) {
            ReportManager2.addCount(JConstants.getAppContext(), 1, reportIndex);
        } else {
            ReportManager2.addDetail(JConstants.getAppContext(), 1, reportIndex, connectResult, "");
        }
        
        // These checks run again after connect because the connect call blocks, and meanwhile
        // another task may have won or the policy may have stopped. In that case the connection is
        // closed and its action cancelled with -991 instead of being handed out.
        if (listener.hasResult()) {
            MediaItem.closeQuietly(connection);
            ActionManager2.getInstance().cancelFifthAction(actionName, -991);
            return null;
        } else if (policy.stopped) {
            ActionException cancelException = new ActionException(-991, null);
            listener.setResult(cancelException);
            MediaItem.closeQuietly(connection);
            ActionManager2.getInstance().cancelFifthAction(actionName, -991);
            return null;
        } else {
            // On this path the action is closed with the real connect result: 0 on success or the
            // failure code otherwise.
            ActionManager2.getInstance().cancelFifthAction(actionName, connectResult);
            
            // Handle successful connection
            if (connectResult == 0) {
                // Which config item stores the winning address depends on whether the address is
                // IPv4 or its host passes ApkFileUtils.isValidFormat.
                boolean isValid = address.address instanceof Inet4Address || ApkFileUtils.isValidFormat(address.host);
                ConfigItem<String> configItem = ConfigItem.stringForFlagOn(isValid);
                configItem = configItem.withValue(address.toString());
                ConfigStore.save(session.context, configItem);
                
                Logger2.infoAll(tag, new StringBuilder(NPStringFog.decode(""))
                        .append(address.address)
                        .append(portTag)
                        .append(address.port).toString());
                
                // Setting the result makes any later or concurrent task return early at the checks
                // above.
                listener.setResult(connection);
                AddressSelector.recordResult(session.context, address, 1, 0L);
                return connection;
            }
            
            // Handle failed connection
            long elapsedTime = SystemClock.uptimeMillis() - connectStartTime;
            long priorityValue = DeviceInfo.getDeviceStamp(session.context);
            int resultCode = 2;
            session.addRecord(resultCode, address.host, address.port, priorityValue, elapsedTime, connectResult);
            
            String errorMsg = new StringBuilder(NPStringFog.decode(""))
                    .append(connectResult)
                    .append(hostTag)
                    .append(address.address)
                    .append(portTag)
                    .append(address.port)
                    .append(NPStringFog.decode(""))
                    .append(elapsedTime).toString();
            Logger2.info(tag, errorMsg);
            
            // Status -1 with the elapsed time as latency makes this address sort behind successful
            // ones in the next AddressSelector ordering.
            AddressSelector.recordResult(session.context, address, -1, elapsedTime);
            MediaItem.closeQuietly(connection);
            
            int errorType = 1407;
            ProtocolClient.ErrorReporter.reportError(session.context, errorType, new StringBuilder()
                    .append(NPStringFog.decode(""))
                    .append(errorMsg).toString());
            
            return null;
        }
    }
}
