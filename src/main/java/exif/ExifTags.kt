package exif

/** The EXIF tags that are read. */
class ExifTags(val names: List<String>)
