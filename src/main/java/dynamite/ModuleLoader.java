/*
 * Resolves and loads Dynamite modules. loadModule asks a selection policy for local and remote
 * versions and a status, then returns a ModuleLoader wrapping either the application context or a
 * module context obtained through a class-loader interface or a binder service from another
 * package. queryModuleVersion decides once, recording the choice in remoteLoaded, which of those
 * two paths serves version queries and later loads. It reads versions from a content provider
 * (queryProvider) or the binder service. The static state is mostly read and written under the
 * ModuleLoader.class monitor, and a per-thread CursorHolder carries a provider cursor from the
 * version query into the load that follows on the same thread.
 */
package dynamite;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;
import com.quaronia.eqnqt.np.NPStringFog;

import auth.LoaderLock;
import app.bindings.Preconditions;
import app.cache.ServiceAvailabilityChecker;
import locks.NativeLock;
import modules.ModuleInfoHolder;
import parcels.ParcelReader;
import threads.LongThreadLocal;
import versions.ResultFactory;
import wrappers.IObjectWrapper;
import wrappers.ObjectWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * Utility class to dynamically load Dynamite Modules.
 */
public final class ModuleLoader {

	/**
	 * Context of the loaded module: the application context for local loads, or the context
	 * unwrapped from the remote loader. newInstanceOf loads classes through its class loader.
	 */
	public final Context context;
	/**
	 * Per-thread CursorHolder. loadModule installs a fresh holder for the length of the call, so a
	 * cursor captured during the policy's version queries can be passed to the remote load and
	 * then closed.
	 */
	public static final ThreadLocal threadCache = new ThreadLocal<>();

	//Thread-local holding the start time of the load call.
	public static final LongThreadLocal callStartTime = new LongThreadLocal(11);

	/**
	 * Passed to the first policy query in loadModule. The fallback re-check there uses a
	 * ModuleInfoHolder instead.
	 */
	public static final ResultFactory resultFactory = new ResultFactory();
	public static final NativeLock nativeLock = new NativeLock();
	/**
	 * Built by initLoaderInterface and null until then. loadModule reads it under the class
	 * monitor and fails when it is still null.
	 */
	public static CallThrottler moduleInterface = null;
	/**
	 * Stays -1 until a provider cursor carries the optional version column. Values of 2 or more
	 * make loadModule call queryVersion2 instead of queryVersion1.
	 */
	public static int moduleVersion = -1;
	/**
	 * Taken from column 2 of a provider cursor with a positive version. When it is non-empty,
	 * queryModuleVersion builds a class loader from it.
	 */
	public static String loaderPath = null;
	/**
	 * Set from an optional provider column, or by isProviderTrusted when the provider package is
	 * neither a system app nor an updated system app. While it is true, queryModuleVersion skips
	 * the class-loader setup and takes the binder path.
	 */
	public static boolean flagEnabled = false;
	/**
	 * Tri-state cache for isProviderTrusted. Null means it has not been computed yet; once it is
	 * set, the check is not repeated.
	 */
	public static Boolean providerVerified = null;
	/**
	 * Tri-state path choice. Null means undecided, TRUE selects the provider and class-loader
	 * interface, and FALSE selects the binder service from getRemoteInterface. loadModule refuses
	 * remote loads while it is null.
	 */
	public static Boolean remoteLoaded = null;
	/**
	 * First non-null BindSession built by getRemoteInterface. It is kept for the life of the
	 * process, while failures leave it null so a later call retries.
	 */
	public static BindSession cachedService = null;
	public static final LoaderLock loaderLock = new LoaderLock();

	//Constructor which takes the context of the loaded module.
	public ModuleLoader(Context context) {
		this.context = context;
	}

	/**
	 * Given the name of the module, return the version of that module that is installed on the
	 * device.  This method loads the module class and reads the static version member from that
	 * class. If the class cannot be found, this returns 0.
	 */
	public static int loadModuleVersion(Context context, String moduleName) {
		String TAG = NPStringFog.decode("");
		String MISMATCH_PREFIX = NPStringFog.decode("");
		String CLASS_PREFIX = NPStringFog.decode("");
		// Builds the class name as a prefix, the module name and a suffix, and loads it with the
		// application class loader. It then reads two static fields from that class.
		try {
			ClassLoader moduleLoader = context
					.getApplicationContext()
					.getClassLoader();
			String className = new StringBuilder(CLASS_PREFIX)
					.append(moduleName)
					.append(NPStringFog.decode(""))
					.toString();
			Class<?> pkg = moduleLoader.loadClass(className);
			Field vNameField = pkg.getDeclaredField(NPStringFog.decode(""));
			Field vField = pkg.getDeclaredField(NPStringFog.decode(""));
			// The version field is read only when the static name field equals moduleName. A
			// mismatch is logged and reported as version 0.
			if (!Preconditions.equalsObjects(vNameField.get(null), moduleName)) {
				Log.e(TAG, new StringBuilder(MISMATCH_PREFIX)
						.append(String.valueOf(vNameField.get(null)))
						.append(NPStringFog.decode(""))
						.append(moduleName)
						.append(NPStringFog.decode("")).toString());
				return 0;
			}
			return vField.getInt(null);
		} catch (ClassNotFoundException e) {
			Log.w(TAG, new StringBuilder(NPStringFog.decode(""))
					.append(moduleName)
					.append(NPStringFog.decode(""))
					.toString());
			return 0;
		} catch (Exception e) {
			Log.e(TAG, NPStringFog.decode("")
					.concat(String.valueOf(e.getMessage())));
			return 0;
		}
	}

	/**
	 * Loads the module with the given name, either from the application context or through the
	 * remote loader, depending on the versions selected by the given policy.
	 *
	 * @param context         The calling context.
	 * @param cipherConstants Selection criteria for local and remote module versions.
	 * @param moduleName      Name of the requested Dynamite module.
	 * @return An instance of {@link ModuleLoader} holding the context of the loaded module.
	 * @throws BaseTask if no acceptable module exists on the device, or if the load failed.
	 */
	public static ModuleLoader loadModule(
			Context context, CipherConstants cipherConstants, String moduleName)
			throws BaseTask {
		String TAG = NPStringFog.decode("");
		// The application context is the result of every local load. A null value fails the call
		// before any thread-local state is touched.
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			throw new BaseTask(NPStringFog.decode(""));
		}

		// The previous holder is saved so that nested calls on the same thread get it back in the
		// finally block. The fresh holder collects the cursor from this call's version queries.
		CursorHolder oldSettings = (CursorHolder) threadCache.get();
		CursorHolder newSettings = new CursorHolder();
		threadCache.set(newSettings);

		// The previous start time is saved for the same reason. A value of 0 means none was set,
		// so the finally block removes the entry instead of storing 0.
		Long oldTime = (Long) callStartTime.get();
		long oldTimeValue = oldTime;

		try {
			// queryProvider and queryCursor send this start time with their queries, so the
			// version queries made inside fetchModuleInfo carry this call's time.
			callStartTime.set(SystemClock.elapsedRealtime());
			AdIdInfo result =
					cipherConstants.fetchModuleInfo(context, moduleName, resultFactory);
			Log.i(TAG, new StringBuilder(NPStringFog.decode(""))
					.append(moduleName)
					.append(NPStringFog.decode(""))
					.append(result.localVersion)
					.append(NPStringFog.decode(""))
					.append(moduleName)
					.append(NPStringFog.decode(""))
					.append(result.remoteVersion)
					.toString());
			// Status 0 selects nothing, -1 selects the local module and 1 the remote one. Status
			// 0, or a selected version of 0, breaks to the exception after the switch. For
			// example, status 1 with remoteVersion 0 throws "no acceptable module".
			switch (result.status) {
				case 0:
					break;
				case -1:
					if (result.localVersion == 0) {
						// The selected local module does not exist
						break;
					}
					// Load it from the application local module instead.
					Log.i(NPStringFog.decode(""),
							NPStringFog.decode("")
									.concat(String.valueOf(moduleName)));
					return new ModuleLoader(appContext);
				case 1:
					if (result.remoteVersion == 0) {
						// The selected remote module does not exist
						break;
					}
					try {
						try {
							ModuleLoader moduleLoader;
							int version = result.remoteVersion;
							Boolean preferRemote;
							// remoteLoaded is read under the monitor. It stays null until
							// queryModuleVersion has chosen a path, and a remote load cannot go
							// ahead until then.
							synchronized (ModuleLoader.class) {
								if (!isProviderTrusted(context)) {
									throw new BaseTask(NPStringFog.decode(""));
								}
								preferRemote = remoteLoaded;
							}
							if (preferRemote == null) {
								throw new BaseTask(NPStringFog.decode(""));
							}
							IObjectWrapper remoteModule;

							// Load the module through the loader interface.
							if (preferRemote) {
								Log.i(NPStringFog.decode(""),
										new StringBuilder(NPStringFog.decode(""))
												.append(moduleName)
												.append(NPStringFog.decode(""))
												.append(version)
												.toString());
								CallThrottler remoteLoader;
								synchronized (ModuleLoader.class) {
									remoteLoader = moduleInterface;
								}
								if (remoteLoader == null) {
									throw new BaseTask(NPStringFog.decode(""));
								}

								// The cursor must have been captured on this thread by a version
								// query during fetchModuleInfo. Without it the class-loader
								// interface cannot be called.
								CursorHolder holder = (CursorHolder) threadCache.get();
								if (holder == null || holder.cursor == null) {
									throw new BaseTask(NPStringFog.decode(""));
								}
								Context remoteContext = context.getApplicationContext();
								Cursor c = holder.cursor;
								new ObjectWrapper(null);
								boolean useV2;
								synchronized (ModuleLoader.class) {
									// moduleVersion is written by queryProvider, so it is read
									// under the same monitor.
									useV2 = moduleVersion >= 2;
								}
								if (useV2) {
									Log.v(NPStringFog.decode(""),
											NPStringFog.decode(""));
									remoteModule =
											remoteLoader.queryVersion2(
													new ObjectWrapper(remoteContext),
													moduleName,
													version,
													new ObjectWrapper(c));
								} else {
									Log.w(NPStringFog.decode(""),
											NPStringFog.decode(""));
									remoteModule =
											remoteLoader.queryVersion1(
													new ObjectWrapper(remoteContext),
													moduleName,
													version,
													new ObjectWrapper(c));
								}
								// The loader returns a wrapped module Context. A null unwrap means
								// the load produced nothing and is treated as failure.
								remoteContext = (Context) ObjectWrapper.unwrap(remoteModule);
								if (remoteContext == null) {
									throw new BaseTask(NPStringFog.decode(""));
								}
								moduleLoader = new ModuleLoader(remoteContext);
								return moduleLoader;
							} else {
								Log.i(NPStringFog.decode(""),
										new StringBuilder(NPStringFog.decode(""))
												.append(moduleName)
												.append(NPStringFog.decode(""))
												.append(version)
												.toString());
								BindSession bindSession =
										getRemoteInterface(context);
								if (bindSession == null) {
									throw new BaseTask(NPStringFog.decode(""));
								}
								// Transaction 6 returns the service's API level as an int. Level 3
								// or more uses loadModuleV3 with the cached cursor, level 2 uses
								// loadModuleV2, and anything lower uses loadModuleV1.
								Parcel transact =
										bindSession.transact(bindSession.obtainParcel(), 6);
								int tmpVer = transact.readInt();
								transact.recycle();
								if (tmpVer >= 3) {
									CursorHolder holder = (CursorHolder) threadCache.get();
									if (holder == null) {
										throw new BaseTask(NPStringFog.decode(""));
									}
									remoteModule =
											bindSession.loadModuleV3(
													new ObjectWrapper(
															context),
													moduleName,
													version,
													new ObjectWrapper(holder.cursor));
								} else {
									if (tmpVer == 2) {
										Log.w(NPStringFog.decode(""),
												NPStringFog.decode(""));
										remoteModule =
												bindSession.loadModuleV2(
														new ObjectWrapper(context),
														moduleName,
														version);
									} else {
										Log.w(NPStringFog.decode(""),
												NPStringFog.decode(""));
										remoteModule =
												bindSession.loadModuleV1(
														new ObjectWrapper(context),
														moduleName,
														version);
									}
								}
								Object remoteHandle =
										ObjectWrapper.unwrap(remoteModule);
								if (remoteHandle == null) {
									throw new BaseTask(NPStringFog.decode(""));
								}
								moduleLoader = new ModuleLoader((Context) remoteHandle);
								return moduleLoader;
							}
						} catch (RemoteException e) {
							throw new BaseTask(NPStringFog.decode(""), e);
						} catch (BaseTask b) {
							throw b;
						} catch (Throwable t) {
							throw new BaseTask(NPStringFog.decode(""), t);
						}
					} catch (BaseTask failure) {
						Log.w(NPStringFog.decode(""),
								NPStringFog.decode("")
										+ failure.getMessage());
						// Falls back to the local module only when a local version exists and
						// re-asking the policy with that version still returns status -1. For
						// example, localVersion 0, or a re-query status of 1, wraps the failure
						// and throws.
						int localVersion = result.localVersion;
						if (localVersion == 0 ||
								// Fall back to the local module only if the policy still selects it.
								cipherConstants
										.fetchModuleInfo(
												context,
												moduleName,
												new ModuleInfoHolder(localVersion))
										.status != -1) {

							BaseTask throwable =
									new BaseTask(NPStringFog.decode(""), failure);
							throw throwable;
						}

						// Load it from the application local module instead.
						Log.i(NPStringFog.decode(""),
								NPStringFog.decode("")
										.concat(String.valueOf(moduleName)));
						ModuleLoader managedLoader = new ModuleLoader(appContext);
						return managedLoader;
					}
				// Case 1 never reaches here, because each branch of its try and catch either
				// returns or throws. Only statuses other than -1, 0 and 1 land here.
				default:
					throw new BaseTask(
							NPStringFog.decode("")
									.concat(String.valueOf(result.status)));
			}
			throw new BaseTask(
					NPStringFog.decode("")
							.concat(String.valueOf(moduleName))
							.concat(NPStringFog.decode(""))
							.concat(String.valueOf(result.localVersion))
							.concat(NPStringFog.decode(""))
							.concat(String.valueOf(result.remoteVersion))
							.concat(NPStringFog.decode("")));
		} finally {
			// The time and holder are restored even when a BaseTask escapes, so an outer
			// loadModule on the same thread sees its own values again.
			if (oldTimeValue == 0L) {
				callStartTime.remove();
			} else {
				callStartTime.set(oldTime);
			}
			// Closes the cursor captured during this call. A cursor handed to the holder is owned
			// by this call and must not outlive it.
			Cursor cursor = newSettings.cursor;
			if (cursor != null) {
				cursor.close();
			}
			threadCache.set(oldSettings);
		}
	}

	/**
	 * Queries the version number for a given module name, either through the provider or
	 * through the remote loader interface.
	 *
	 * @param context    The calling context.
	 * @param moduleName Name of the requested Dynamite module.
	 * @param explicit   Selects which provider path is queried.
	 * @return The version number of the module, or 0 if it could not be determined.
	 */
	public static int queryModuleVersion(Context context,
			String moduleName,
			boolean explicit) {
		try {
			Boolean newVal;
			// The first call decides remoteLoaded under the monitor, and later calls skip straight
			// to the chosen path.
			synchronized (ModuleLoader.class) {
				newVal = remoteLoaded;
				if (newVal == null) {
					try {
						// Reads a static field of DynamiteLoaderClassLoader as loaded by the
						// application's class loader. The field's declaring class is locked while
						// the field is read and written.
						Field loaderField = context.getApplicationContext().getClassLoader()
								.loadClass(DynamiteModule.DynamiteLoaderClassLoader.class.getName())
								.getDeclaredField(NPStringFog.decode(""));
						synchronized (loaderField.getDeclaringClass()) {
							ClassLoader dex = (ClassLoader) loaderField.get(null);
							// The failure branches below store the system class loader in this
							// field, so finding it selects the binder path.
							if (dex == ClassLoader.getSystemClassLoader()) {
								newVal = Boolean.FALSE;
							} else if (dex != null) {
								try {
									initLoaderInterface(dex);
								} catch (BaseTask b) {
									// The existing loader is used even without its interface.
								}
								newVal = Boolean.TRUE;
							} else if (!isProviderTrusted(context)) {
								return 0;
							} else {
								if (!flagEnabled && !Boolean.TRUE.equals(null)) {
									try {
										// useCursor set to true makes a flagged provider throw,
										// which lands in the catch below and selects the binder
										// path. This query also refreshes loaderPath.
										int r = queryProvider(context, moduleName, explicit, true);
										String path = loaderPath;
										// With no loader path the version is returned and
										// remoteLoaded stays null, which postpones the decision.
										if (path == null || path.isEmpty()) {
											return r;
										} else {
											// When no loader is supplied, one is built from
											// loaderPath with the system class loader as parent.
											// API 29 and later go through the b_2 calls, and older
											// releases use NetUtils.
											ClassLoader loader = AdvertisingIdHelper.fetchLoader();
											if (loader == null) {
												if (Build.VERSION.SDK_INT >= 29) {
													com.bumptech.glide.load.resource.bitmap.b_2.j();
													String dexPath = loaderPath;
													Preconditions.checkNotNull(dexPath);
													loader = com.bumptech.glide.load.resource.bitmap.b_2.f(ClassLoader.getSystemClassLoader(), dexPath);
												} else {
													String dexPath = loaderPath;
													Preconditions.checkNotNull(dexPath);
													loader = new NetUtils(dexPath,
															ClassLoader.getSystemClassLoader());
												}
											}
											// The loader is stored and TRUE recorded only after
											// its interface was built. A failure here is caught
											// below and stores the system loader instead.
											initLoaderInterface(loader);
											loaderField.set(null, loader);
											remoteLoaded = Boolean.TRUE;
											return r;
										}
									} catch (BaseTask b) {
										loaderField.set(null, ClassLoader.getSystemClassLoader());
										newVal = Boolean.FALSE;
									}
								} else {
									loaderField.set(null, ClassLoader.getSystemClassLoader());
									newVal = Boolean.FALSE;
								}
							}
						}
					} catch (ClassNotFoundException | IllegalAccessException |
							NoSuchFieldException e) {
						// Reflection failures select the binder path.
						Log.w(NPStringFog.decode(""),
								NPStringFog.decode("")
										.concat(String.valueOf(e.toString())));
						newVal = Boolean.FALSE;
					}
					remoteLoaded = newVal;
				}
			}

			// The provider path passes useCursor false, so a flagged provider does not fail the
			// query. Any provider failure reads as version 0.
			if (newVal) {
				try {
					return queryProvider(context, moduleName, explicit, false);
				} catch (BaseTask b) {
					Log.w(NPStringFog.decode(""),
							NPStringFog.decode("")
									.concat(String.valueOf(b.getMessage())));
					return 0;
				}
			}

			BindSession bindSession = getRemoteInterface(context);
			if (bindSession == null) {
				return 0;
			}

			Cursor c = null;
			try {
				Parcel in1 = bindSession.transact(bindSession.obtainParcel(), 6);
				int tmpVer = in1.readInt();
				in1.recycle();
				// At level 3 or more, a cursor already cached on this thread answers from column 0
				// with no remote call. For example, loadModule's holder may have been filled by an
				// earlier query in the same call.
				if (tmpVer >= 3) {
					ThreadLocal threadLocal = threadCache;
					CursorHolder holder = (CursorHolder) threadLocal.get();
					if (holder != null) {
						Cursor cached = holder.cursor;
						if (cached != null) {
							return cached.getInt(0);
						}
					}

					c = (Cursor) ObjectWrapper.unwrap(bindSession.queryCursor(
							new ObjectWrapper(context),
							moduleName,
							explicit,
							(Long) ModuleLoader.callStartTime.get()));
					if (c != null && c.moveToFirst()) {
						int vers = c.getInt(0);

						// A cursor with a positive version is handed to an empty holder and nulled
						// so the finally block leaves it open. Otherwise it is closed there.
						if (vers > 0) {
							holder = (CursorHolder) threadLocal.get();
							// Hand the cursor over to the cache if it holds none yet,
							// so that it is not closed here.
							if (holder != null && holder.cursor == null) {
								holder.cursor = c;
								c = null;
							}
						}
						return vers;
					}
					Log.w(NPStringFog.decode(""),
							NPStringFog.decode(""));
					return 0;
				} else if (tmpVer == 2) {
					Log.w(NPStringFog.decode(""),
							NPStringFog.decode(""));
					ObjectWrapper ctx = new ObjectWrapper(context);
					Parcel in = bindSession.obtainParcel();
					ParcelReader.writeWrapper(in, ctx);
					in.writeString(moduleName);
					in.writeInt(explicit ? 1 : 0);
					Parcel out = bindSession.transact(in, 5);
					int vers = out.readInt();
					out.recycle();
					return vers;
				} else {
					Log.w(NPStringFog.decode(""),
							NPStringFog.decode(""));
					ObjectWrapper ctx = new ObjectWrapper(context);
					Parcel in = bindSession.obtainParcel();
					ParcelReader.writeWrapper(in, ctx);
					in.writeString(moduleName);
					in.writeInt(explicit ? 1 : 0);
					Parcel out = bindSession.transact(in, 3);
					int vers = out.readInt();
					out.recycle();
					return vers;
				}
			} catch (RemoteException e) {
				Log.w(NPStringFog.decode(""),
						NPStringFog.decode("")
								.concat(String.valueOf(e.getMessage())));
				return 0;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} catch (Throwable t) {
			// On any escaping throwable the context is checked and a failing check is logged. The
			// original throwable is rethrown either way.
			try {
				Preconditions.checkNotNull(context);
			} catch (Exception e) {
				Log.e(NPStringFog.decode(""),
						NPStringFog.decode(""),
						e);
			}
			throw t;
		}
	}

	/**
	 * Queries the provider for a module version.
	 *
	 * @param useCursor Whether a module flagged by the provider is treated as a failure.
	 */
	public static int queryProvider(
			Context context, String moduleName, boolean explicit, boolean useCursor)
			throws BaseTask {
		Cursor c = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			// The call start time of this thread goes into the URI as a query parameter.
			long originalCallTime = (Long) callStartTime.get();

			String path;
			// explicit selects one of two provider paths. The module name is appended to the
			// chosen path.
			if (explicit) {
				path = NPStringFog.decode("");
			} else {
				path = NPStringFog.decode("");
			}
			Uri uri =
					new Uri.Builder()
							.scheme(NPStringFog.decode(""))
							.authority(NPStringFog.decode(""))
							.path(path)
							.appendPath(moduleName)
							.appendQueryParameter(NPStringFog.decode(""),
									String.valueOf(originalCallTime))
							.build();

			c = resolver.query(uri, null, null, null, null);
			// A missing cursor or a cursor with no rows is a failure, not version 0.
			if (c == null || !c.moveToFirst()) {
				Log.w(NPStringFog.decode(""),
						NPStringFog.decode(""));
				throw new BaseTask(NPStringFog.decode(""));
			}

			boolean flagged = false;
			int vers = c.getInt(0);
			// Metadata is recorded only for a positive version. The two optional columns are
			// looked up by name, and an index of -1 keeps the earlier values.
			if (vers > 0) {
				synchronized (ModuleLoader.class) {
					loaderPath = c.getString(2);

					int index = c.getColumnIndex(NPStringFog.decode(""));
					if (index >= 0) {
						moduleVersion = c.getInt(index);
					}

					index = c.getColumnIndex(NPStringFog.decode(""));
					if (index >= 0) {
						flagged = c.getInt(index) != 0;
						flagEnabled = flagged;
					}
				}
				// Hands the cursor to this thread's holder when it is still empty, so loadModule
				// can pass it on. Only one cursor is cached per holder.
				CursorHolder holder = (CursorHolder) threadCache.get();
				//Save the cursor in the cache if no cursor is cached yet.
				if (holder != null && holder.cursor == null) {
					holder.cursor = c;

					//Set c to null so that we do not close it in the finally block
					c = null;
				}
			}
			// flagged is true only when this cursor has the flag column with a nonzero value.
			if (useCursor && flagged) {
				throw new BaseTask(NPStringFog.decode(""));
			}
			return vers;
		} catch (Exception ex) {
			// Other exceptions are wrapped with their message. The cursor is still closed in the
			// finally block unless it was handed off.
			if (ex instanceof BaseTask) {
				throw (BaseTask) ex;
			}
			throw new BaseTask(
					NPStringFog.decode("") + ex.getMessage(), ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Loads the named class from the given loader, instantiates it through its public no-arg
	 * constructor and treats it as an IBinder. A local CallThrottler interface is used directly,
	 * and otherwise the binder is wrapped. Reflective failures become BaseTask, and callers in
	 * this file invoke it while holding the class monitor.
	 */
	public static void initLoaderInterface(ClassLoader loader)
			throws BaseTask {
		try {
			Class<?> cls =
					loader.loadClass(NPStringFog.decode(""));

			java.lang.reflect.Constructor<?> constructor =
					cls.getConstructor(new Class[0]);
			Object instance = constructor.newInstance(new Object[0]);
			IBinder binder = (IBinder) instance;
			CallThrottler i;
			if (binder == null) {
				i = null;
			} else {
				IInterface iface =
						binder.queryLocalInterface(NPStringFog.decode(""));
				if (iface != null && iface instanceof CallThrottler) {
					i = (CallThrottler) iface;
				} else {
					i = new CallThrottler(binder, NPStringFog.decode(""), 1);
				}
			}
			moduleInterface = i;
		} catch (ClassNotFoundException | IllegalAccessException |
				InstantiationException | InvocationTargetException |
				NoSuchMethodException e) {
			throw new BaseTask(NPStringFog.decode(""), e);
		}
	}

	/**
	 * Instantiates a class through the module context's class loader, so for remote loads it comes
	 * from the module's own code. Class.newInstance needs an accessible no-arg constructor.
	 */
	public final IBinder newInstanceOf(String which) throws BaseTask {
		try {
			return (IBinder) context.getClassLoader().loadClass(which).newInstance();

		} catch (ClassNotFoundException | InstantiationException |
				IllegalAccessException e) {
			throw new BaseTask(NPStringFog.decode("")
							.concat(which),
					e);
		}
	}

	/**
	 * Callers in this file hold the class monitor while calling this. The result is computed once
	 * into providerVerified.
	 */
	public static boolean isProviderTrusted(Context context) {
		if (Boolean.TRUE.equals(null)) return true;
		if (Boolean.TRUE.equals(providerVerified)) return true;

		if (providerVerified == null) {
			PackageManager pm = context.getPackageManager();
			String secureProvider =
					NPStringFog.decode("");
			String trustedPkg = NPStringFog.decode("");
			ProviderInfo pi = pm.resolveContentProvider(secureProvider, 0);
			int servStatus = ServiceAvailabilityChecker.INSTANCE.isServiceAvailable(context, 10000000);
			// Verified only when the availability check returns 0, the provider resolves and its
			// package equals the expected one.
			providerVerified = servStatus == 0 && pi != null && trustedPkg.equals(pi.packageName);
			if (providerVerified) {
				ApplicationInfo ai = pi.applicationInfo;
				// The two flags are distinct bits, so their sum equals their union. A provider
				// from neither a system app nor an updated system app turns flagEnabled on.
				if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM + ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					Log.i(NPStringFog.decode(""),
							NPStringFog.decode(""));
					flagEnabled = true;
				}
			}

		}

		// A false result is logged on every call, not only the first.
		if (!providerVerified) {
			Log.e(NPStringFog.decode(""),
					NPStringFog.decode(""));
		}
		return providerVerified;
	}

	public static BindSession getRemoteInterface(Context context) {
		// The whole lookup runs under the monitor, so concurrent callers build the service at most
		// once while it succeeds.
		synchronized (ModuleLoader.class) {
			if (cachedService != null) {
				return cachedService;
			}

			try {
				// Loads code from another package's context with CONTEXT_INCLUDE_CODE and
				// CONTEXT_IGNORE_SECURITY, instantiates a class from it as an IBinder and wraps it
				// as a BindSession.
				ClassLoader remoteLoader =
						context
								.createPackageContext(
										NPStringFog.decode(""),
										Context.CONTEXT_INCLUDE_CODE
												| Context.CONTEXT_IGNORE_SECURITY)
								.getClassLoader();
				Class<?> clazz =
						remoteLoader.loadClass(
								NPStringFog.decode(""));
				IBinder binder = (IBinder) clazz.newInstance();
				BindSession service;
				if (binder == null) {
					service = null;
				} else {
					IInterface feat =
							binder.queryLocalInterface(
									NPStringFog.decode(""));
					if (feat != null && feat instanceof BindSession) {
						service = (BindSession) feat;
					} else {
						service =
								new BindSession(
										binder,
										NPStringFog.decode(""),
										1);
					}
				}
				if (service == null) {
					return null;
				}
				cachedService = service;
				return service;
			} catch (Exception ex) {
				Log.e(NPStringFog.decode(""),
						NPStringFog.decode("")
								.concat(String.valueOf(ex.getMessage())));
				return null;
			}
		}
	}
}
