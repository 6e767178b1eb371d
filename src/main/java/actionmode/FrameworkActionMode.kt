/*
 * Lets code that expects the framework's ActionMode drive a CompatActionMode. Every override
 * forwards to wrapped, so the title, menu and custom view live only in the wrapped mode.
 */
package actionmode

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.View

/** A framework [ActionMode] that hands each call on to the [wrapped] app action mode. */
class FrameworkActionMode(private val context: Context?, @JvmField val wrapped: CompatActionMode) : ActionMode() {
    override fun setTitle(title: CharSequence?) = wrapped.setTitle(title)

    /**
     * Resource ids are resolved through context. When context is null, the wrapped mode is given a
     * null title instead of the call failing; setSubtitle by id does the same.
     */
    override fun setTitle(resId: Int) = wrapped.setTitle(context?.getString(resId))

    override fun setSubtitle(subtitle: CharSequence?) = wrapped.setSubtitle(subtitle)

    override fun setSubtitle(resId: Int) = wrapped.setSubtitle(context?.getString(resId))

    override fun setCustomView(view: View?) = wrapped.setCustomView(view)

    override fun invalidate() = wrapped.invalidate()

    override fun finish() = wrapped.finish()

    override fun getMenu(): Menu = wrapped.getMenu()

    override fun getTitle(): CharSequence? = wrapped.getTitle()

    override fun getSubtitle(): CharSequence? = wrapped.getSubtitle()

    override fun getCustomView(): View? = wrapped.getCustomView()

    override fun getMenuInflater(): MenuInflater = wrapped.getMenuInflater()
}
