package schema

/** B_2 kind 3's options are data-table records. */
typealias SchemaOption = records.TableRecord
