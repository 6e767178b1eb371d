package cn.jiguang.net;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiguang.action.ActionException;
import cn.jiguang.bridge.RemoteConfigCache;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.executor.ReportSender;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.network.ModeStore;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.task.BaseTask;
import cn.jiguang.util.GeneralUtils;
import cn.jiguang.util.LocationCallback;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.SdkSwitch;

import com.quaronia.eqnqt.np.NPStringFog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class LocationReporter {
    private byte[] cachedData;
    private int cachedVersion;
    Context context;
    private int flags = 0;
    public final LinkedList<LocationRecord> records;

    public LocationReporter(Context context) {
        this.context = context;
        this.records = LocationRecord.listFromJson(ConfigStore.read(context, ConfigItem.locationRecords()));
    }

    public int checkStatus() {
        this.flags = 3;
        int resolveMode = ModeStore.getInstance().resolveMode(this.flags);
        int i = SdkSwitch.readCachedEnabled(this.context) ? 3 : resolveMode;
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + this.flags + NPStringFog.decode("") + i);
        return i;
    }

    public ReportConfig getConfig(long timeout) {
        FutureTask futureTask = new FutureTask(new AddressResolver(this));
        this.flags = 0;
        ReportSender.submit(futureTask);
        if (timeout < 10) {
            timeout = 10;
        }
        try {
            return (ReportConfig) futureTask.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            return null;
        } catch (InterruptedException e) {
            return null;
        } catch (TimeoutException e) {
            return null;
        }
    }

    private ReportRequest buildRequest(int type) {
        String appKey = SdkCore.getUniqueId(this.context);
        long installTime = SdkCore.getInstallTime(this.context);
        String networkName = LocationCallback.getNetworkName(this.context, false);
        long currentTimeMillis = System.currentTimeMillis();
        // 200 lies outside every valid coordinate and marks a missing location
        double latitude = 200.0d;
        double longitude = latitude;
        Object dispatch = ActionDispatcher.dispatch(this.context, NPStringFog.decode(""), null);
        if (dispatch instanceof Bundle) {
            Bundle bundle = (Bundle) dispatch;
            try {
                latitude = bundle.getDouble(NPStringFog.decode(""));
                longitude = bundle.getDouble(NPStringFog.decode(""));
                currentTimeMillis = bundle.getLong(NPStringFog.decode(""));
            } catch (Throwable e) {
            }
        }
        int priority = ProtocolClient.isEnabled(this.context) ? RemoteConfigCache.getVersion() : 0;
        return new ReportRequest(type, appKey, PushInitializer.deviceInfo, installTime, networkName, latitude, longitude, currentTimeMillis).setPriority(priority);
    }

    public void addRecord(int type, String host, int port, long startTime, long endTime, int source) {
        if (!HostPort.isValidEndpoint(host, port)) {
            return;
        }
        LocationRecord locationRecord = new LocationRecord();
        locationRecord.deviceId = SdkCore.getUniqueId(this.context);
        locationRecord.type = type;
        locationRecord.cell = new HostPort(host, port);
        locationRecord.startTime = startTime;
        locationRecord.endTime = endTime;
        locationRecord.source = source;
        locationRecord.networkType = NetworkUtils.getNetworkType(this.context);
        locationRecord.uptime = SdkCore.getInstallTime(this.context);
        locationRecord.latitude = 200.0d;
        locationRecord.longitude = 200.0d;
        locationRecord.time = System.currentTimeMillis();
        Object dispatch = ActionDispatcher.dispatch(this.context, NPStringFog.decode(""), null);
        if (dispatch instanceof Bundle) {
            try {
                Bundle bundle = (Bundle) dispatch;
                locationRecord.latitude = bundle.getDouble(NPStringFog.decode(""));
                locationRecord.longitude = bundle.getDouble(NPStringFog.decode(""));
                locationRecord.time = bundle.getLong(NPStringFog.decode(""));
            } catch (Throwable e) {
            }
        }
        saveRecord(locationRecord);
    }

    public void upload(final HostPort hostPort) {
        if (!ConfigStore.read(this.context, ConfigItem.uploadEnabled()).booleanValue()) {
            return;
        }
        // at most one upload per hour
        if (GeneralUtils.isExpired(ConfigStore.read(this.context, ConfigItem.lastUploadTime()).longValue(), 3600000)) {
            ReportSender.post(new BaseTask(NPStringFog.decode("")) {
                @Override
                public void execute() {
                    String tag = NPStringFog.decode("");
                    DatagramSocket datagramSocket = null;
                    try {
                        datagramSocket = new DatagramSocket();
                        String storedRecords = ConfigStore.read(LocationReporter.this.context, ConfigItem.locationRecords());
                        if (TextUtils.isEmpty(storedRecords)) {
                            Logger2.debug(tag, NPStringFog.decode(""));
                        } else {
                            byte[] encryptPayload = ProtocolClient.encryptPayload(NPStringFog.decode(""), storedRecords);
                            Logger2.debug(tag, NPStringFog.decode("") + encryptPayload.length + NPStringFog.decode("") + hostPort.address + NPStringFog.decode("") + hostPort.port);
                            if (LocationReporter.sendViaSocket(LocationReporter.this, hostPort.address, hostPort.port, datagramSocket, encryptPayload)) {
                                Logger2.debug(tag, NPStringFog.decode("") + storedRecords);
                                ConfigStore.write(LocationReporter.this.context, ConfigItem.lastUploadTime().withValue(Long.valueOf(SystemClock.elapsedRealtime())));
                                ConfigStore.write(LocationReporter.this.context, ConfigItem.locationRecords().withValue(null));
                            } else {
                                Logger2.warn(tag, NPStringFog.decode("") + storedRecords);
                            }
                        }
                    } catch (Throwable e) {
                        Logger2.warn(tag, NPStringFog.decode("") + e);
                    } finally {
                        if (datagramSocket != null) {
                            try {
                                datagramSocket.close();
                            } catch (Throwable e) {
                                ErrorLogger.log(e, new StringBuilder(NPStringFog.decode("")), tag);
                            }
                        }
                    }
                }
            });
        } else {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        }
    }

    private void saveRecord(LocationRecord locationRecord) {
        synchronized (this) {
            this.records.add(locationRecord);
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + locationRecord.toJson().toString());
            // keep only the newest 30 records
            while (this.records.size() > 30) {
                this.records.removeFirst();
            }
            JSONArray array = new JSONArray();
            Iterator<LocationRecord> iterator = this.records.iterator();
            while (iterator.hasNext()) {
                array.put(iterator.next().toJson());
            }
            ConfigStore.write(this.context, ConfigItem.locationRecords().withValue(array.toString()));
        }
    }

    public void updateFlags(boolean success) {
        this.flags = (success ? 1 : 2) | this.flags;
        ModeStore.getInstance().recordState(this.context, this.flags);
    }

    public boolean isEnabled() {
        return false;
    }

    public static boolean sendViaSocket(LocationReporter locationReporter, InetAddress address, int port, DatagramSocket socket, byte[] data) {
        return locationReporter.sendDatagram(address, port, socket, data);
    }

    private boolean sendDatagram(InetAddress address, int port, DatagramSocket socket, byte[] data) {
        try {
            return (GeneralUtils.bytesToShort(ProtocolClient.decodePacket(ProtocolClient.sendAndReceive(socket, new DatagramPacket(data, data.length, address, port)))) & 65535) == 0;
        } catch (Throwable e) {
            ErrorLogger.logError(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return false;
        }
    }

    public byte[] getPayload(Set<String> set) throws ActionException {
        int networkType = NetworkUtils.getNetworkType(this.context);
        if (this.cachedData == null || networkType != this.cachedVersion) {
            this.cachedVersion = networkType;
            try {
                this.cachedData = ProtocolClient.encryptPayload(NPStringFog.decode(""), buildRequest(networkType).toJson(set).toString());
            } catch (Exception e) {
                throw new ActionException(2, NPStringFog.decode("") + e.toString());
            }
        }
        return this.cachedData;
    }
}
