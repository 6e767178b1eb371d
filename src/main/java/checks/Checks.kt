package checks

/** One with check.Checks. */
typealias Checks = check.Checks
