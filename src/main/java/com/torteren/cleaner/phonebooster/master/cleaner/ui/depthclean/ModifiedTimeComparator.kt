/*
 * Comparator returning -1 when the first file has the later timestamp; for example, 500 against
 * 200 gives -1, so sorting places recent files first.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import java.io.File
import java.util.Comparator

// Orders files by last-modified time, newest first
internal object ModifiedTimeComparator : Comparator<File> {
    override fun compare(o1: File, o2: File): Int {
        return when {
            o1.lastModified() > o2.lastModified() -> -1
            o1.lastModified() == o2.lastModified() -> 0
            else -> 1
        }
    }
}
