package fetching

import loading.ActiveLoad

/** The fetches in progress, by key. */
class FetchRegistry : HashMap<Any?, ActiveLoad>()
