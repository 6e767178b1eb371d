package schema

/** B_2 kind 3's fields are shared-formula records (SecureKeyManager kind 1 hands them on). */
typealias SchemaField = records.SharedRecord
