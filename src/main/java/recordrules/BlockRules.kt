package recordrules

/** Which record ids end a block of row records. */
object BlockRules {
    /** Records that are not cell values (value cells, formulas and their companions) end the block. */
    @JvmStatic
    fun endsBlock(id: Int): Boolean = id !in CELL_IDS

    private val CELL_IDS = setOf(6, 229, 253, 513, 515, 516, 517, 545, 566, 638, 1212)
}
