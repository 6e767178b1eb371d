package schema

import android.content.Context

/** The event store's database: its [name] and schema [version]. */
class DatabaseSchema(@JvmField val context: Context, @JvmField val name: String, @JvmField val version: Int)
