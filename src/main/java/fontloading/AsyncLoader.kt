package fontloading

/** The font loader dispatch2's kinds name is the emoji metadata loader. */
typealias AsyncLoader = emoji.FontMetadataLoader
