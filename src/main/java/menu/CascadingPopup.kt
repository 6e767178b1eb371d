package menu

/** A popup that opens submenus beside itself; while [closeImmediately], closing skips its animation. */
class CascadingPopup {
    @JvmField var closeImmediately = false
}
