package app.settings

/** The secure storage's options are its cipher config. */
typealias Settings = config.CipherConfig
