/*
 * Groups a snapshot's key set, string lists, attribute map, optional header and options, and a
 * required primary with an optional fallback entry.
 */
package app.snapshot

import app.geometry.SnapshotHeader
import model.SnapshotOptions
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet

/**
 * Being a data class, equality and copy() cover all ten properties; copy() is shallow, so copies
 * share these mutable collections, and items elements read as Any?.
 */
data class ConfigSnapshot(
    val keys: LinkedHashSet<String>,
    val names: ArrayList<String>,
    val paths: ArrayList<String>,
    val tags: ArrayList<String>,
    val items: ArrayList<*>,
    val header: SnapshotHeader?,
    val options: SnapshotOptions?,
    val attributes: HashMap<String, String>,
    val primary: SnapshotEntry,
    val fallback: SnapshotEntry?
)
