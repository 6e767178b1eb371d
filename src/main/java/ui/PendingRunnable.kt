package ui

/** A task waiting to run once; cleared when it has run. */
class PendingRunnable(@Volatile var runnable: Runnable?)
