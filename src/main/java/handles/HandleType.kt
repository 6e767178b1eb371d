package handles

/** Whether a layout is defined. */
enum class HandleType { UNDEFINED, DEFINED }
