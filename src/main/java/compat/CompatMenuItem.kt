package compat

import android.view.MenuItem

/** A menu item of the app's own menus. */
interface CompatMenuItem : MenuItem
