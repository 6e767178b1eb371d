package options

/** How often the scanner answers: every frame, or only when the barcodes seen change. */
enum class ResponseMode { NORMAL, NO_DUPLICATES, UNRESTRICTED }
