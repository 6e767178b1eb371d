/*
 * Binds to one of several external services chosen by mode, waits for its binder, performs a
 * single Parcel transaction and returns the string reply, or an empty string when a step fails.
 * The constructor fixes the mode and builds a matching ServiceConnection, which is given this
 * instance alongside the one-slot binderQueue that fetchIdentifier waits on. The default mode
 * first reads a global setting and binds only when that value is blank. Mode 5 also sends the
 * caller's package name and a hex digest of its first signing certificate, both prepared by
 * querySignatureHash.
 */
package app.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import binding.BoundServiceConnection;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class MultiServiceIdFetcher extends InfoProvider {

    /**
     * Selects the branch in fetchIdentifier. Values 0 to 5 have their own branches, and every
     * other value takes the settings-first default path.
     */
    public final int mode;
    /**
     * Capacity 1, so it holds at most one binder. fetchIdentifier polls it with a 3000 ms timeout
     * after binding.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue;
    public final ServiceConnection connection;
    public final Context context;

    /**
     * Mode 0 and any value outside 1 to 6 get connection variant 2. Modes 1 to 6 get variants 1
     * and 3 to 7, so param 2 maps to 3 and param 6 maps to 7.
     */
    public MultiServiceIdFetcher(Context context, int param) {
        mode = param;
        binderQueue = new LinkedBlockingQueue<>(1);
        switch (param) {
            case 1:
                connection = new BoundServiceConnection(this, 1);
                break;
            case 2:
                connection = new BoundServiceConnection(this, 3);
                break;
            case 3:
                connection = new BoundServiceConnection(this, 4);
                break;
            case 4:
                connection = new BoundServiceConnection(this, 5);
                break;
            case 5:
                connection = new BoundServiceConnection(this, 6);
                break;
            case 6:
                connection = new BoundServiceConnection(this, 7);
                break;
            default:
                connection = new BoundServiceConnection(this, 2);
        }
        this.context = context;
    }

    @Override
    public final String fetchIdentifier() {
        // Each branch yields an empty string when binding is refused, no binder arrives within
        // 3000 ms, or the transaction fails.
        switch (mode) {
            case 0: {
                Intent intent = new Intent();
                intent.setClassName(NPStringFog.decode(""), NPStringFog.decode(""));
                intent.setAction(NPStringFog.decode(""));
                String packageName = context.getPackageName();
                intent.putExtra(NPStringFog.decode(""), packageName);
                // A false return means the service could not be bound, and the branch returns an
                // empty string without waiting.
                boolean supported = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if (supported) {
                    try {
                        // poll returns null if no binder arrives within 3000 ms, and the
                        // transaction is then skipped.
                        IBinder binder = binderQueue.poll(3000, TimeUnit.MILLISECONDS);
                        if (binder != null) {
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            String s;
                            try {
                                data.writeInterfaceToken(NPStringFog.decode(""));
                                // Transaction code 3 with flags 0 is a synchronous call.
                                // readException rethrows any error the service wrote into the
                                // reply, which sends control to the catch.
                                binder.transact(3, data, reply, 0);
                                reply.readException();
                                // 获取数据
                                s = reply.readString();
                            } catch (Throwable th) {
                                data.recycle();
                                reply.recycle();
                                context.unbindService(connection); // 解除服务绑定
                                return "";
                            }
                            data.recycle();
                            reply.recycle();
                            return s;
                        }
                    } catch (Exception e) {
                    }
                }
                return "";
            }
            case 1: {
                String packageName = NPStringFog.decode("");
                String serviceClassName = NPStringFog.decode("");
                // Unlike mode 0, this branch sets a full component plus an action and passes no
                // extra.
                Intent intent = new Intent();
                intent.setAction(NPStringFog.decode(""));
                intent.setComponent(new ComponentName(packageName, serviceClassName));
                // 获取此服务的绑定情况
                boolean supported = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                // Starts empty, so every failure path below returns an empty string.
                String s = "";
                if (supported) {
                    try {
                        // 从队列中取出服务连接后存入的IBinder对象，超时时间为3秒
                        IBinder binder = binderQueue.poll(3000, TimeUnit.MILLISECONDS);
                        if (binder != null) {
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken(NPStringFog.decode(""));
                                binder.transact(3, data, reply, 0); // 调用服务
                                reply.readException();
                                // 获取数据
                                s = reply.readString();
                                context.unbindService(connection); // 解除服务绑定
                            } catch (Throwable th) {
                            }
                            data.recycle();
                            reply.recycle();
                        }
                    } catch (Exception e) {
                    }
                }
                return s;
            }
            case 2: {
                String packageName = NPStringFog.decode("");
                String serviceClassName = NPStringFog.decode("");
                Intent intent = new Intent();
                intent.setClassName(packageName, serviceClassName);
                boolean supported = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                String s = "";
                if (supported) {
                    // The parcels are obtained before the wait so the finally block can recycle
                    // them and unbind on every path, including a timeout.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        IBinder binder = binderQueue.poll(3000, TimeUnit.MILLISECONDS);
                        if (binder != null) {
                            data.writeInterfaceToken(NPStringFog.decode(""));
                            // Modes 2 to 4 and the default path use transaction code 1 with only
                            // the interface token, while modes 0 and 1 use code 3.
                            binder.transact(1, data, reply, 0);
                            reply.readException();
                            s = reply.readString();
                        }
                    } catch (Exception e) {
                    } finally {
                        reply.recycle();
                        data.recycle();
                        // 解除绑定
                        context.unbindService(connection);
                    }
                }
                return s;
            }
            case 3: {
                String packageName = NPStringFog.decode("");
                String serviceClassName = NPStringFog.decode("");
                Intent intent = new Intent();
                intent.setClassName(packageName, serviceClassName);
                boolean supported = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                String s = "";
                if (supported) {
                    try {
                        // Only InterruptedException from the wait is caught here. Errors inside
                        // the transaction are absorbed by the inner catch, which leaves s empty.
                        IBinder binder = binderQueue.poll(3000, TimeUnit.MILLISECONDS);
                        if (binder != null) {
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken(NPStringFog.decode(""));
                                binder.transact(1, data, reply, 0);
                                reply.readException();
                                // 获取数据
                                s = reply.readString();
                            } catch (Throwable th) {
                            }
                            reply.recycle();
                            data.recycle();
                            context.unbindService(connection);
                        }
                    } catch (InterruptedException e) {
                    }
                }
                return s;
            }
            // Follows the same bind, wait, transact, read and unbind steps as mode 3.
            case 4: {
                String packageName = NPStringFog.decode("");
                String serviceClassName = NPStringFog.decode("");
                Intent intent = new Intent();
                intent.setClassName(packageName, serviceClassName);
                boolean supported = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                String s = "";
                if (supported) {
                    try {
                        IBinder binder = binderQueue.poll(3000, TimeUnit.MILLISECONDS);
                        if (binder != null) {
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken(NPStringFog.decode(""));
                                binder.transact(1, data, reply, 0);
                                reply.readException();
                                s = reply.readString();
                            } catch (Throwable th) {
                            }
                            reply.recycle();
                            data.recycle();
                            context.unbindService(connection);
                        }
                    } catch (InterruptedException e) {
                    }
                }
                return s;
            }
            case 5: {
                String packageName = NPStringFog.decode("");
                String serviceClassName = NPStringFog.decode("");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, serviceClassName));
                intent.setAction(NPStringFog.decode(""));
                // The wait and the request share one catch for Throwable, so a failure anywhere
                // leaves s empty.
                boolean supported = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                String s = "";
                if (supported) {
                    try {
                        IBinder binder = binderQueue.poll(3000, TimeUnit.MILLISECONDS);
                        // A null binder after a timeout is handled inside querySignatureHash,
                        // which then returns an empty string.
                        s = querySignatureHash(binder); // 获取此服务回调的数据
                        context.unbindService(connection);
                    } catch (Throwable th) {
                    }
                }
                return s;
            }
            default: {
                String s = "";
                // A non-blank global setting value is returned directly, with no service binding
                // at all.
                try {
                    // 读取系统设置中的值，有效时直接返回
                    String settingValue = Settings.Global.getString(context.getContentResolver(), NPStringFog.decode(""));
                    // The value counts as blank when it is null, empty, or empty once two pattern
                    // replacements have stripped it. Only then does the code fall back to the
                    // bound service.
                    if (TextUtils.isEmpty(settingValue) || settingValue.replaceAll(NPStringFog.decode(""), "").replaceAll(NPStringFog.decode(""), "").isEmpty()) {
                        // 创建隐式意图
                        Intent intent = new Intent(NPStringFog.decode(""));
                        // 按顺序选择已安装的服务包名，都未安装时使用第三个
                        String servicePkgName = NPStringFog.decode("");
                        String servicePkgName2 = NPStringFog.decode("");
                        String servicePkgName3 = NPStringFog.decode("");
                        // The third package is tried first, then the second. If neither is
                        // installed, the first is kept when it is installed, and otherwise the
                        // third is used anyway.
                        if (isPackageInstalled(context, servicePkgName3)) {
                            servicePkgName = servicePkgName3;
                        } else if (isPackageInstalled(context, servicePkgName2)) {
                            servicePkgName = servicePkgName2;
                        } else if (!isPackageInstalled(context, servicePkgName)) {
                            servicePkgName = servicePkgName3;
                        }
                        // setPackage turns the action-only intent into one aimed at a single
                        // package, which bindService requires rather than an implicit intent.
                        intent.setPackage(servicePkgName);
                        boolean supported = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                        if (supported) {
                            try {
                                IBinder binder = binderQueue.poll(3000, TimeUnit.MILLISECONDS);
                                // Returning here still runs the outer finally that unbinds, as do
                                // the later returns in this try.
                                if (binder == null) {
                                    return s;
                                }
                                Parcel data = Parcel.obtain();
                                Parcel reply = Parcel.obtain();
                                String result;
                                try {
                                    data.writeInterfaceToken(NPStringFog.decode(""));
                                    binder.transact(1, data, reply, 0);
                                    reply.readException();
                                    // 获取数据
                                    result = reply.readString();
                                } catch (Throwable th) {
                                    // A failed transaction is printed and yields an empty string.
                                    // The inner finally recycles both parcels either way.
                                    th.printStackTrace();
                                    result = "";
                                } finally {
                                    data.recycle();
                                    reply.recycle();
                                }
                                return result;
                            } catch (Exception e) {
                                return s;
                            } finally {
                                context.unbindService(connection);
                            }
                        }
                    } else {
                        return settingValue;
                    }
                } catch (Exception e) {
                    // Errors from reading the setting or checking packages are printed and end in
                    // an empty string.
                    e.printStackTrace();
                }
                return s;
            }
        }
    }

    /**
     * Reports whether getPackageInfo finds the package. An empty name, a null context or manager,
     * or any thrown error such as NameNotFoundException all give false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // 根据包名获取包信息
        PackageInfo pInfo = null;
        if (!TextUtils.isEmpty(packageName) && context != null) {
            try {
                PackageManager pckManager = context.getPackageManager();
                if (pckManager != null) {
                    pInfo = pckManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                }
            } catch (Throwable th) {
            }
        }
        return pInfo != null;
    }

    /**
     * Sends the caller's package name, a lowercase hex digest of its first signing certificate and
     * one fixed string through transaction code 1, and returns the reply string. A null binder
     * returns empty at once. If the digest cannot be computed, sh stays empty and the request is
     * still sent.
     */
    public String querySignatureHash(IBinder binder) {
        String s = "";
        if (binder == null) {
            return "";
        }
        String packageName = context.getPackageName(); // 获取包名
        String sh = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                byte[] byteStr = signatures[0].toByteArray(); // 获取签名
                byte[] digestStr = MessageDigest.getInstance(NPStringFog.decode("")).digest(byteStr); // 计算签名摘要
                StringBuilder buffer = new StringBuilder();
                for (byte b : digestStr) {
                    // For byte 0x0A, b & 255 is 10, and OR 256 gives 266, hex "10a", so
                    // substring(1, 3) gives "0a". For byte -1 it is 255 | 256 = 511, hex "1ff",
                    // giving "ff".
                    String hexStr = Integer.toHexString(256 | (b & 255)); // 补上最高位，保证得到三位十六进制
                    buffer.append(hexStr.substring(1, 3)); // 去掉最高位，保留两位十六进制
                }
                // Each digest byte contributes exactly two characters, so the string is twice the
                // digest length.
                sh = buffer.toString(); // 获取十六进制字符串
            }
        } catch (Exception e) {
        }
        // The outer try turns any exception from the transaction into an empty result, after the
        // finally has recycled both parcels.
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Parcel fields are positional, so the order of token, package name, digest and
                // fixed string must match the order in which the service reads them.
                data.writeInterfaceToken(NPStringFog.decode(""));
                data.writeString(packageName);
                data.writeString(sh);
                data.writeString(NPStringFog.decode(""));
                binder.transact(1, data, reply, 0);
                reply.readException();
                s = reply.readString();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Exception e2) {
        }
        return s;
    }
}
