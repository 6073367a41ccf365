package com.weldevel.poc

data class PreferenceQuestion(
    val index: Int,
    val title: String,
    val defaultValue: Int,
    val aboutOptions: List<Pair<String, Int>>,
    val multiSelectLookingFor: Boolean = false,
    val includeZeroInLookingFor: Boolean = false
) {
    val lookingForOptions: List<Pair<String, Int>>
        get() {
            // A zero-valued option is kept only when includeZeroInLookingFor is set; others always
            // pass.
            val filtered = aboutOptions.filter { includeZeroInLookingFor || it.second != 0 }
            // "Any" is always first with 0; the rest map through optionMaskForValue, recomputed on
            // each read.
            return listOf("Any" to 0) + filtered.map { (label, value) ->
                label to optionMaskForValue(value)
            }
        }
}
