/*
 * Labels a name-and-number pair by its string, ignoring the integer.
 */
package com.weldevel.poc

internal object OptionMaskLabelFunction : (Pair<String, Int>) -> CharSequence {
    override fun invoke(pair: Pair<String, Int>): CharSequence {
        return pair.first
    }
}
