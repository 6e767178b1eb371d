package menu

import android.content.Context
import android.view.MenuItem
import compat.CompatMenuItem

/** The app's menu [item] handed to framework callbacks. */
class WrappedMenuItem(val context: Context?, val item: CompatMenuItem) : MenuItem by item
