package player

import playback.PlayerHolder

/** The part of a list that belongs to one player's [holder]. */
class SubList(@JvmField val holder: PlayerHolder)
