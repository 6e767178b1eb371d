package app.camera

import app.dispatch2.CandidateBuilder
import app.dispatch2.ImageFormat
import app.dispatch2.QualityLevel
import app.dispatch2.Resolution
import reader.ResponseReader

/** Combinations of two streams of given sizes, in each format pair. */
object ResolutionTable {
    @JvmField
    val lazyTable: Lazy<List<ImageFormat>> = lazy { ImageFormat.values().toList() }

    /** Each format pair with the two sizes: the first stream of size [first], the second of size [second]. */
    @JvmStatic
    fun pairCombinations(first: Resolution, second: Resolution): List<CandidateBuilder> {
        val formats = lazyTable.value
        return formats.flatMap { a ->
            formats.map { b ->
                CandidateBuilder()
                    .add(ResponseReader.build(a, first, QualityLevel.defaultRange))
                    .add(ResponseReader.build(b, second, QualityLevel.defaultRange))
            }
        }
    }
}
