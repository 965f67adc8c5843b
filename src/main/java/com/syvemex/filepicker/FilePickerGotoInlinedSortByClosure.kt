package com.syvemex.filepicker

import java.io.File

/**
 * Orders entries by name with case-sensitive String comparison; both arguments must be File or the
 * cast throws.
 */
class FilePickerGotoInlinedSortByClosure<T> : Comparator<Any?> {
	override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as File).name, (o2 as File).name)
    }
}
