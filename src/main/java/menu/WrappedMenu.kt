package menu

import android.content.Context
import android.view.Menu

/** The app's menu [model] (a framework [Menu] too) handed to framework callbacks. */
class WrappedMenu(val context: Context?, val model: MenuModel) : Menu by (model as Menu)
