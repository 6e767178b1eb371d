package player

/** An entry of a player's requests, made by its [helper]. */
class Logger2(@JvmField val helper: HttpHelper)
