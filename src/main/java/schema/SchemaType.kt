package schema

/** B_2 kind 3's types are array-formula records. */
typealias SchemaType = records.ArrayRecord
