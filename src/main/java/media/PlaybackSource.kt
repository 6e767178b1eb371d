package media

/** A source of media to play. */
interface PlaybackSource
