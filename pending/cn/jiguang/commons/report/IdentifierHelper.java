/*
 * Looks up a device identifier from whichever vendor-specific source matches a configured vendor
 * name. getIdentifier reads that name from ConfigStore, normalizes it, and compares it in a fixed
 * order against decrypted names, handing off to one query helper on the first match. Most helpers
 * bind a remote service by action, package or component, wait up to three seconds for the binder
 * on the connection's queue, read a string through a proxy, and unbind in a finally block. Several
 * paths keep non-empty results in static caches so later calls skip the binding; empty results are
 * never cached, so a failed lookup is retried on the next call.
 */
package cn.jiguang.commons.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.jiguang.log.ErrorLogger;

public final class IdentifierHelper {
    // 编码后的服务包名与 action，由 StringDecoder 解码
    private static final byte[] servicePackage = {};
    /**
     * Both byte arrays are decoded by StringDecoder on every call to queryBoundServiceId, giving
     * the action and the package of the intent it binds.
     */
    private static final byte[] serviceAction = {};

    /**
     * Written only by queryVendorService, and only with a non-empty trimmed id; that method
     * returns it unchanged on later calls without binding again.
     */
    public static String cachedOaid = null;

    // 各服务返回标识的缓存
    private static String cachedServiceId = null;
    /**
     * Filled by queryIdViaService with its first non-empty result.
     */
    private static String cachedVendorIdE = null;
    /**
     * Filled by queryIdByClassName with its first non-empty result.
     */
    private static String cachedVendorIdF = null;
    /**
     * Written by queryIdFromIntent on any successful attempt and read as a shortcut by
     * queryIdByAction.
     */
    private static String cachedVendorIdG = null;
    /**
     * Filled by queryIdByComponent with its first non-empty result.
     */
    private static String cachedVendorIdH = null;
    /**
     * Filled by queryIdFromServiceIdentifier, the fallback used by the multi-name branch of
     * getIdentifier.
     */
    private static String cachedVendorIdI = null;
    /**
     * Each of these three is used by its own getIdentifier branch, so the same ServiceIdentifier
     * lookup is cached separately per branch.
     */
    private static String cachedVendorIdJ = null;
    private static String cachedVendorIdK = null;
    private static String cachedVendorIdL = null;

    /**
     * 阻塞等待 binder，timeout 为秒
     */
    private static IBinder waitForBinder(LinkedBlockingQueue<IBinder> queue, final String description) throws InterruptedException {
        // The three-second limit bounds how long the calling thread blocks waiting for the binder
        // that the caller's connection places on the queue.
        final long timeout = 3;
        final TimeUnit unit = TimeUnit.SECONDS;
        IBinder binder = queue.poll(timeout, unit);
        // poll returns null when nothing arrived within the limit; the warning is logged here and
        // callers treat the null as "no identifier" and return an empty string.
        if (binder == null) {
            final String context = description + NPStringFog.decode("");
            Logger2.warnMessage(NPStringFog.decode(""), context);
        }
        return binder;
    }

    private static String trimIfValid(String value) {
        // Example: "  abc " becomes "abc", while null, "", "   " or a value rejected by isValidId
        // all become "".
        if (!isValidId(value)) {
            return "";
        }
        return value.trim();
    }

    private static void unbindQuietly(Context context, ServiceConnection conn) {
        try {
            // Any Throwable from unbinding is reported and swallowed because this runs inside
            // finally blocks, where an escaping exception would replace the id the caller is
            // returning.
            context.unbindService(conn);
        } catch (Throwable e) {
            ErrorLogger.reportError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Binds a service by action plus package, reads a string through IdStringProxy, and caches it
     * in cachedOaid; returns "" on null context, empty decryption, failed bind, timeout or any
     * exception.
     */
    private static String queryVendorService(Context context) {
        String tag = NPStringFog.decode("");
        if (context == null) {
            return "";
        }
        try {
            // The cache check sits after the null-context check, so a null context returns "" even
            // when an id is already cached.
            if (!TextUtils.isEmpty(cachedOaid)) {
                return cachedOaid;
            }
            String servicePackage = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(servicePackage)) {
                return "";
            }

            String aidlAction = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(aidlAction)) {
                return "";
            }

            // setPackage restricts the action-based intent to the one decrypted package.
            Intent oaidServiceIntent = new Intent(aidlAction);
            oaidServiceIntent.setPackage(servicePackage);

            BinderHandoffConnection savedConn = new BinderHandoffConnection();
            // A false result means the system found no service to bind for this intent, so nothing
            // needs unbinding.
            boolean bound = context.bindService(oaidServiceIntent, savedConn, Context.BIND_AUTO_CREATE);
            if (!bound) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return "";
            }

            try {
                // Blocks up to three seconds; an InterruptedException from the wait is caught
                // below and ends in the final empty return.
                IBinder binder = waitForBinder(savedConn.binderQueue, NPStringFog.decode(""));
                if (binder == null) {
                    return "";
                }

                IdStringProxy proxy = new IdStringProxy(binder);
                String raw = proxy.fetchString();
                // The raw proxy value is normalized before caching, so only trimmed, valid ids
                // ever reach cachedOaid.
                String oaid = trimIfValid(raw);

                if (!TextUtils.isEmpty(oaid)) {
                    cachedOaid = oaid;
                }

                return oaid;

            } catch (Throwable e) {
                Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
            } finally {
                // bound is always true by this point; the finally block unbinds on success,
                // timeout and exceptions alike.
                if (bound) unbindQuietly(context, savedConn);
            }

        } catch (Throwable t) {
            // The outer catch covers decryption and bindService failures; control then falls
            // through to the empty return.
            Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(t.toString()).toString());
        }

        return "";
    }

    /**
     * Binds using the two decoded byte arrays, reads through RemoteIdFetcher, and caches non-empty
     * results in cachedServiceId; every failure path returns "".
     */
    private static String queryBoundServiceId(Context context) {
        if (context == null) {
            return "";
        }
        if (!TextUtils.isEmpty(cachedServiceId)) {
            return cachedServiceId;
        }

        // Starting false makes the finally block skip unbinding when decoding, intent setup or
        // bindService throws or returns false.
        boolean bound = false;
        QueueServiceConnection qConn = new QueueServiceConnection();
        try {
            String serviceAction = StringDecoder.decode(IdentifierHelper.serviceAction);
            Intent idServiceIntent = new Intent(serviceAction);
            String servicePkg = StringDecoder.decode(IdentifierHelper.servicePackage);
            idServiceIntent.setPackage(servicePkg);

            bound = context.bindService(idServiceIntent, qConn, Context.BIND_AUTO_CREATE);
            if (!bound) return "";

            IBinder remoteBinder = waitForBinder(qConn.binderQueue, NPStringFog.decode(""));
            if (remoteBinder == null) return "";

            RemoteIdFetcher fetcher = new RemoteIdFetcher(remoteBinder);
            String raw = fetcher.fetchValue(context);
            String id = trimIfValid(raw);

            // Only a non-empty id is cached, so an empty read triggers a new bind next time.
            if (!TextUtils.isEmpty(id)) cachedServiceId = id;
            return id;

        } catch (Throwable t) {
            Logger2.warnMessage(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(t.getMessage()).toString());
            return "";
        } finally {
            if (bound) unbindQuietly(context, qConn);
        }
    }

    /**
     * 通过应用上下文绑定服务，从连接队列中取出 binder 读取标识
     */
    public static String getServiceIdentifier() {
        // Unlike the other lookups, this one binds through AppContext.get() rather than a passed
        // context, and it has no cache, so every call binds again.
        String tag = NPStringFog.decode("");
        try {
            String aidlAction = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(aidlAction)) {
                return "";
            }
            Intent serviceIntent = new Intent(aidlAction);
            String servicePackage = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(servicePackage)) {
                return "";
            }
            serviceIntent.setPackage(servicePackage);

            BlockingBinderConnection conn = new BlockingBinderConnection();
            // Binding and unbinding both go through AppContext.get(), so the connection is
            // released on the same context it was registered with.
            if (AppContext.get().bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
                try {
                    // The connection's failed flag is checked right after a successful
                    // bindService; when it is set, the method logs and returns "", and the finally
                    // still unbinds.
                    if (conn.failed) {
                        Logger2.warnMessage(tag, NPStringFog.decode(""));
                        return "";
                    }
                    // take waits with no time limit until a binder is queued or the thread is
                    // interrupted, and the proxy result is returned without trimIfValid or
                    // caching.
                    return new RemoteIdProxy(conn.binderQueue.take()).getId();
                } catch (Throwable e) {
                    Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
                    return "";
                } finally {
                    AppContext.get().unbindService(conn);
                }
            }
            // Reached only when bindService returned false, so there is no connection to unbind.
            Logger2.warnMessage(tag, NPStringFog.decode(""));
        } catch (Throwable t) {
            Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(t.toString()).toString());
        }
        return "";
    }

    /**
     * 根据配置的厂商名称选择对应的标识获取方式
     */
    public static String getIdentifier(final boolean useInitiative) {
        String tag = NPStringFog.decode("");
        try {
            Context context = AppContext.get();
            // Config entry 1011 holds the vendor name, with useInitiative passed straight through
            // to ConfigStore; an empty or missing value ends the lookup with "".
            String cfgVendor = ConfigStore.getInstance().getString(1011, useInitiative);
            if (TextUtils.isEmpty(cfgVendor)) {
                return "";
            }
            // Example: a stored " Foo " becomes "foo"; Locale.ROOT keeps the lowercasing the same
            // on every device locale. The decrypted names below are compared with plain equals, so
            // the order of these checks decides which helper wins when names overlap.
            cfgVendor = cfgVendor.trim().toLowerCase(Locale.ROOT);

            // Each comparison is guarded by isEmpty, so a name that fails to decrypt simply never
            // matches and the next check runs.
            String not_use2 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            String not_use3 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (!TextUtils.isEmpty(not_use2) && cfgVendor.equals(not_use2)) {
                return queryVendorService(context);
            }
            // This vendor tries the bound-service id first and falls back to queryVendorService
            // when it comes back empty.
            if (!TextUtils.isEmpty(not_use3) && cfgVendor.equals(not_use3)) {
                String id = queryBoundServiceId(context);
                if (!TextUtils.isEmpty(id)) return id;
                return queryVendorService(context);
            }

            String not_use5 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            String not_use6 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (!TextUtils.isEmpty(not_use5) && cfgVendor.equals(not_use5)) {
                // Both this name and the next use the same reflective reader; the result is
                // normalized but not cached.
                return trimIfValid(ReflectiveIdReader.getIdentifierReflectively(context));
            }
            if (!TextUtils.isEmpty(not_use6) && cfgVendor.equals(not_use6)) {
                return trimIfValid(ReflectiveIdReader.getIdentifierReflectively(context));
            }

            String not_use8 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (!TextUtils.isEmpty(not_use8) && cfgVendor.equals(not_use8)) {
                // Reads the id through SettingsIdReader each time; nothing is cached for this
                // vendor.
                return queryIdFromSettings(context);
            }

            String not_use9 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            // Matches the decrypted name or any of three literal names, all leading to the same
            // action-based lookup.
            if ((!TextUtils.isEmpty(not_use9) && cfgVendor.equals(not_use9))
                    || (NPStringFog.decode("")).equals(cfgVendor) || (NPStringFog.decode("")).equals(cfgVendor) || (NPStringFog.decode("")).equals(cfgVendor)) {

                String id = queryIdByAction(context);
                if (TextUtils.isEmpty(id)) {
                    // An empty result falls back to queryIdFromServiceIdentifier for every name in
                    // this group except the one literal tested here, which returns the empty id as
                    // is.
                    if (!(NPStringFog.decode("")).equals(cfgVendor)) {
                        return queryIdFromServiceIdentifier(context);
                    }
                }
                return id;
            }

            String not_use10 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (!TextUtils.isEmpty(not_use10) && cfgVendor.equals(not_use10)) {
                return queryIdByClassName(context);
            }

            String not_use11 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            String not_use12 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            // Either of two decrypted names selects the ProviderIdReader lookup.
            if ((!TextUtils.isEmpty(not_use11) && cfgVendor.equals(not_use11)) || (!TextUtils.isEmpty(not_use12) && cfgVendor.equals(not_use12))) {
                return queryIdFromProviderReader(context);
            }

            String not_use13 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (!TextUtils.isEmpty(not_use13) && cfgVendor.equals(not_use13)) {
                // A different content-provider source, read through ProviderIdSource.
                return queryIdFromProvider(context);
            }

            String not_use14 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            String not_use15 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if ((!TextUtils.isEmpty(not_use14) && cfgVendor.equals(not_use14)) || (!TextUtils.isEmpty(not_use15) && cfgVendor.equals(not_use15))) {
                // Either of two decrypted names selects the action-plus-package bind in
                // queryIdViaService.
                return queryIdViaService(context);
            }

            String not_use16 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (!TextUtils.isEmpty(not_use16) && cfgVendor.equals(not_use16)) {
                return queryIdByComponent(context);
            }

            String not_use17 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (!TextUtils.isEmpty(not_use17) && cfgVendor.equals(not_use17)) {
                // The service is queried only while cachedVendorIdJ is empty; once set, it is
                // returned directly.
                if (TextUtils.isEmpty(cachedVendorIdJ)) {
                    String raw = new ServiceIdentifier(context).fetchIdentifierFromService();
                    String id = trimIfValid(raw);
                    if (!TextUtils.isEmpty(id)) cachedVendorIdJ = id;
                }
                return TextUtils.isEmpty(cachedVendorIdJ) ? "" : cachedVendorIdJ;
            }

            String not_use18 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            final String sysVendor = System.getProperty(NPStringFog.decode(""));
            // Besides the config name, this branch is also taken whenever the system property
            // equals the literal, ignoring case, whatever cfgVendor is.
            if ((!TextUtils.isEmpty(not_use18) && cfgVendor.equals(not_use18)) || ((!TextUtils.isEmpty(sysVendor)) && sysVendor.equalsIgnoreCase(NPStringFog.decode("")))) {
                if (TextUtils.isEmpty(cachedVendorIdK)) {
                    String raw = new ServiceIdentifier(context).fetchIdentifierFromService();
                    String id = trimIfValid(raw);
                    if (!TextUtils.isEmpty(id)) cachedVendorIdK = id;
                }
                return TextUtils.isEmpty(cachedVendorIdK) ? "" : cachedVendorIdK;
            }

            String not_use20 = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            final String sysVendor2 = System.getProperty(NPStringFog.decode(""));
            // With the property set to anything other than this literal, this branch takes every
            // cfgVendor not matched above, so the warning below runs only when the property is
            // empty, null or equal to it.
            if ((!TextUtils.isEmpty(not_use20) && cfgVendor.equals(not_use20)) || ((!TextUtils.isEmpty(sysVendor2)) && !sysVendor2.equalsIgnoreCase(NPStringFog.decode("")))) {
                if (TextUtils.isEmpty(cachedVendorIdL)) {
                    String raw = new ServiceIdentifier(context).fetchIdentifierFromService();
                    String id = trimIfValid(raw);
                    if (!TextUtils.isEmpty(id)) cachedVendorIdL = id;
                }
                return TextUtils.isEmpty(cachedVendorIdL) ? "" : cachedVendorIdL;
            }

            // The unmatched vendor name is appended to the warning before returning "".
            Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(cfgVendor).toString());
            return "";
        } catch (Throwable t) {
            // Any Throwable in the selection, including ConfigStore or decryption errors, is
            // reported and turned into "".
            ErrorLogger.reportError(t, new StringBuilder(NPStringFog.decode("")), tag);
        }

        return "";
    }

    /**
     * Reads through ProviderIdSource on every call; the normalized result is returned without
     * caching.
     */
    private static String queryIdFromProvider(Context context) {
        try {
            String raw = new ProviderIdSource(context).readProviderId();
            String id = trimIfValid(raw);
            return id;
        } catch (Throwable t) {
            ErrorLogger.reportError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return "";
        }
    }

    /**
     * 判断是否合法 id
     */
    public static boolean isValidId(String id) {
        // Null and "" are rejected before trimming so trim is never called on null.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // Whitespace-only input trims to "" and is rejected; the two literal comparisons reject
        // specific placeholder values after trimming.
        String u = id.trim();
        if (TextUtils.isEmpty(u)
                || (NPStringFog.decode("")).equals(u)
                || (NPStringFog.decode("")).equals(u)) {
            return false;
        }
        return true;
    }

    /**
     * Same bind, wait, read and unbind sequence as queryVendorService, but reads through
     * RemoteNameProxy and caches in cachedVendorIdE.
     */
    private static String queryIdViaService(Context context) {
        String tag = NPStringFog.decode("");
        try {
            if (!TextUtils.isEmpty(cachedVendorIdE)) {
                return cachedVendorIdE;
            }

            String servicePackage = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(servicePackage)) {
                return "";
            }

            String aidlAction = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(aidlAction)) {
                return "";
            }

            Intent serviceIntent = new Intent(aidlAction);
            serviceIntent.setPackage(servicePackage);

            BinderQueueConnection2 queueConn = new BinderQueueConnection2();
            boolean isBound = context.bindService(serviceIntent, queueConn, Context.BIND_AUTO_CREATE);
            if (!isBound) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return "";
            }
            try {
                IBinder rawBinder = waitForBinder(queueConn.binderQueue, NPStringFog.decode(""));
                if (rawBinder == null) {
                    return "";
                }

                // queryName runs on the calling thread against the remote binder; any exception
                // from it is logged and the method returns "".
                RemoteNameProxy proxy = new RemoteNameProxy(rawBinder);
                String raw = proxy.queryName();
                String name = trimIfValid(raw);

                if (!TextUtils.isEmpty(name)) {
                    cachedVendorIdE = name;
                }
                return name;

            } catch (Throwable e) {
                Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
            } finally {
                if (isBound) {
                    unbindQuietly(context, queueConn);
                }
            }
        } catch (Throwable t) {
            Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(t.toString()).toString());
        }

        return "";
    }


    /**
     * Binds an explicit component built from a decrypted package and class name, with no action,
     * and caches a valid id in cachedVendorIdF.
     */
    private static String queryIdByClassName(Context context) {
        String tag = NPStringFog.decode("");

        try {
            if (!TextUtils.isEmpty(cachedVendorIdF)) {
                return cachedVendorIdF;
            }

            String servicePackage = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(servicePackage)) {
                return "";
            }

            String serviceClass = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(serviceClass)) {
                return "";
            }

            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(servicePackage, serviceClass);

            BinderQueueConnection binderConn = new BinderQueueConnection();
            boolean isBound = context.bindService(serviceIntent, binderConn, Context.BIND_AUTO_CREATE);
            if (!isBound) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return "";
            }

            try {
                IBinder raw = waitForBinder(binderConn.binderQueue, NPStringFog.decode(""));
                if (raw == null) {
                    return "";
                }

                BinderIdProxy proxy = new BinderIdProxy(raw);
                // BinderIdProxy is given the context along with the binder, unlike the string
                // proxies used elsewhere.
                String id = proxy.getIdentifier(context);
                id = trimIfValid(id);

                if (!TextUtils.isEmpty(id)) {
                    cachedVendorIdF = id;
                }
                return id;

            } catch (Throwable e) {
                Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
            } finally {
                if (isBound) {
                    unbindQuietly(context, binderConn);
                }
            }
        } catch (Throwable t) {
            Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(t.toString()).toString());
        }

        return "";
    }


    /**
     * Cache first, then a fresh ServiceIdentifier query; failures are reported and give "",
     * leaving the cache empty for a retry.
     */
    private static String queryIdFromServiceIdentifier(Context context) {
        if (!TextUtils.isEmpty(cachedVendorIdI)) {
            return cachedVendorIdI;
        }
        try {
            String raw = new ServiceIdentifier(context).fetchIdentifierFromService();
            String id = trimIfValid(raw);
            if (!TextUtils.isEmpty(id)) {
                cachedVendorIdI = id;
            }
            return id;
        } catch (Throwable t) {
            ErrorLogger.reportError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return "";
        }
    }

    /**
     * Reads through ProviderIdReader on every call; the normalized result is returned without
     * caching.
     */
    private static String queryIdFromProviderReader(Context context) {
        try {
            String raw = new ProviderIdReader(context).read();
            String id = trimIfValid(raw);
            return id;
        } catch (Throwable t) {
            ErrorLogger.reportError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return "";
        }
    }


    /**
     * 用给定的 intent 绑定服务并读取标识，label 用于错误日志。
     */
    private static String queryIdFromIntent(Context context, Intent serviceIntent, String label) {
        // Shared by both attempts in queryIdByAction; label only goes into the warning text so the
        // failing attempt can be told apart.
        boolean isBound = false;
        // A new connection per call keeps each attempt's queue separate, so a late binder from the
        // first bind cannot be taken by the second.
        BinderWaitConnection2 dataConnection = new BinderWaitConnection2();
        try {
            isBound = context.bindService(serviceIntent, dataConnection, Context.BIND_AUTO_CREATE);
            if (!isBound) {
                return "";
            }

            IBinder rawBinder = waitForBinder(dataConnection.binderQueue, NPStringFog.decode(""));
            if (rawBinder == null) {
                return "";
            }

            IdentifierProxy proxy = new IdentifierProxy(rawBinder);
            String raw = proxy.getIdentifier(context);
            String id = trimIfValid(raw);

            if (!TextUtils.isEmpty(id)) {
                // Whichever intent succeeds, the id lands in cachedVendorIdG, which
                // queryIdByAction checks before trying either intent.
                cachedVendorIdG = id;
            }
            return id;

        } catch (Throwable e) {
            Logger2.warnMessage(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(e.getMessage()).toString());
            return "";
        } finally {
            if (isBound) {
                unbindQuietly(context, dataConnection);
            }
        }
    }


    /**
     * Binds an intent carrying both a decrypted action and an explicit component, reads through
     * StringRemoteProxy, and caches a valid id in cachedVendorIdH.
     */
    private static String queryIdByComponent(Context context) {
        String tag = NPStringFog.decode("");

        if (context == null) {
            return "";
        }

        try {
            if (!TextUtils.isEmpty(cachedVendorIdH)) {
                return cachedVendorIdH;
            }

            String actionStr = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(actionStr)) {
                return "";
            }
            Intent serviceIntent = new Intent(actionStr);

            String servicePackage = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(servicePackage)) {
                return "";
            }
            String serviceClass = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(serviceClass)) {
                return "";
            }

            // The package and class both have to decrypt to non-empty values before the component
            // is built; otherwise the method has already returned "".
            ComponentName component = new ComponentName(servicePackage, serviceClass);
            serviceIntent = new Intent(serviceIntent);
            serviceIntent.setComponent(component);

            StringRemoteProxyConnection conn = new StringRemoteProxyConnection();
            // The timeout description is prepared before binding and passed to waitForBinder for
            // its warning.
            final String timeoutMsg = NPStringFog.decode("");
            boolean bound = context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
            if (!bound) return "";

            try {
                IBinder binder = waitForBinder(conn.binderQueue, timeoutMsg);
                if (binder == null) return "";

                StringRemoteProxy proxy = new StringRemoteProxy(binder);
                String raw = proxy.fetchString();
                String id = trimIfValid(raw);
                if (!TextUtils.isEmpty(id)) {
                    cachedVendorIdH = id;
                }
                return id;

            } catch (Throwable e) {
                Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
            } finally {
                if (bound) unbindQuietly(context, conn);
            }
        } catch (Throwable e) {
            Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(e.toString()).toString());
        }

        return "";
    }

    /**
     * No cache: each call builds a fresh SettingsIdReader, sets its source, and normalizes
     * whatever readId returns.
     */
    private static String queryIdFromSettings(Context context) {
        try {
            SettingsIdReader reader = new SettingsIdReader(context);
            reader.setSource("");
            String raw = reader.readId();
            String id = trimIfValid(raw);
            return id;
        } catch (Throwable t) {
            ErrorLogger.reportError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return "";
        }
    }

    /**
     * Tries two intents in turn: the action restricted to a package, then the action with an
     * explicit class; the first non-empty result wins.
     */
    private static String queryIdByAction(Context context) {

        try {

            if (!TextUtils.isEmpty(cachedVendorIdG)) {
                return cachedVendorIdG;
            }

            // All three strings must decrypt before either attempt runs, even though the first
            // intent does not use the class name.
            String servicePackage = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(servicePackage)) {
                return "";
            }

            String serviceClass = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(serviceClass)) {
                return "";
            }

            String aidlAction = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.key);
            if (TextUtils.isEmpty(aidlAction)) {
                return "";
            }

            Intent serviceIntent = new Intent(aidlAction);
            serviceIntent.setPackage(servicePackage);
            serviceIntent.setAction(aidlAction);

            // First attempt: the action limited to the decrypted package.
            String res = queryIdFromIntent(context, serviceIntent, NPStringFog.decode(""));
            if (!TextUtils.isEmpty(res)) {
                return res;
            }

            // A new Intent is built for the second attempt so it carries only the action and the
            // explicit component.
            serviceIntent = new Intent(aidlAction);
            serviceIntent.setClassName(servicePackage, serviceClass);

            // Second attempt: the explicit class, used only when the first attempt gave "".
            res = queryIdFromIntent(context, serviceIntent, NPStringFog.decode(""));
            if (!TextUtils.isEmpty(res)) {
                return res;
            }


        } catch (Throwable t) {
            // Reached only when decryption or intent setup throws; queryIdFromIntent handles its
            // own binding errors, and the method then returns "".
            final String msg = new StringBuilder(NPStringFog.decode("")).append(t.toString()).toString();
            Logger2.warnMessage(NPStringFog.decode(""), msg);
        }

        return "";
    }
}
