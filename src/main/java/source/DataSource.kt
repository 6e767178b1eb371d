package source

/** Where a flow's values come from. */
interface DataSource
