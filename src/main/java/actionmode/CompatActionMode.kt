package actionmode

import android.view.Menu
import android.view.MenuInflater
import android.view.View

/** The app's own action mode (a contextual bar): what the framework's action mode asks of it. */
abstract class CompatActionMode {
    abstract fun setTitle(title: CharSequence?)

    abstract fun setSubtitle(subtitle: CharSequence?)

    abstract fun getTitle(): CharSequence?

    abstract fun getSubtitle(): CharSequence?

    abstract fun setCustomView(view: View?)

    abstract fun getCustomView(): View?

    abstract fun getMenu(): Menu

    abstract fun getMenuInflater(): MenuInflater

    abstract fun invalidate()

    abstract fun finish()
}
