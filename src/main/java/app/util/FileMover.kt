/*
 * Moves a file with Files.move and replaces any existing target. Any IOException, such as a
 * missing source, is reported as false instead of being thrown.
 */
package app.util

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

object FileMover {
    @JvmStatic
    fun moveFile(sourceFile: File, targetFile: File): Boolean {
        return try {
            val sourcePath = sourceFile.toPath()
            val targetPath = targetFile.toPath()
            Files.move(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING)
            true
        } catch (e: IOException) {
            false
        }
    }
}
