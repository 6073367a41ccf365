/*
 * Converts a nullable string to display text; null becomes empty.
 */
package com.weldevel.poc

internal object SettingsSnapshotText : (String?) -> CharSequence {
    override fun invoke(it: String?): CharSequence {
        return it ?: ""
    }
}
