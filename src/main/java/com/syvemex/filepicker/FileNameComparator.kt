package com.syvemex.filepicker

import java.io.File

/**
 * Orders entries by name with case-sensitive String comparison.
 */
class FileNameComparator : Comparator<File> {
	override fun compare(o1: File, o2: File): Int {
        // Uppercase sorts before lowercase, so "Zed" comes before "apple".
        return compareValues(o1.name, o2.name)
    }
}
