/*
 * Each receive suspends until it holds the shared lock, then wraps that same lock in a counted
 * handle.
 */
package app.camera.registry

import app.core2.RefCountedHandle
import sync.SuspendLock

internal class AdServiceConnection {
    val channel = SuspendLock()
    suspend fun receive(): RefCountedHandle { channel.lock(); return RefCountedHandle(channel) }
}
