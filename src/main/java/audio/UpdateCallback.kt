package audio

/** Told of the players' position updates. */
interface UpdateCallback
