package loading

/** The loads in progress, by key. */
class ActiveLoads : HashMap<Any?, ActiveLoad>()
