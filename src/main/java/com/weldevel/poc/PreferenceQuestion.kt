/*
 * Describes each preference question with label-value answer options and derives the choices for
 * what a user looks for. Those choices start with "Any" at 0, followed by the answers with their
 * values passed through optionMaskForValue.
 */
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
            // Zero-valued answers drop out unless includeZeroInLookingFor is set, so Kids keeps
            // None and yields Any, None, Have kids and Want kids.
            val filtered = aboutOptions.filter { includeZeroInLookingFor || it.second != 0 }
            return listOf("Any" to 0) + filtered.map { (label, value) ->
                label to optionMaskForValue(value)
            }
        }
}

/** The questions asked at sign-up and in settings; index is the position in aboutMe and lookingFor. */
internal val preferenceQuestions = listOf(
    PreferenceQuestion(0, "I am", 1, listOf("Woman" to 1, "Man" to 2, "Non-binary" to 3), multiSelectLookingFor = true),
    PreferenceQuestion(1, "Age", 2, listOf("18-29" to 1, "30-44" to 2, "45+" to 3), multiSelectLookingFor = true),
    PreferenceQuestion(2, "Here for", 1, listOf("Friends" to 1, "Dating" to 2, "Networking" to 3)),
    PreferenceQuestion(3, "Kids", 0, listOf("None" to 0, "Have kids" to 1, "Want kids" to 2), includeZeroInLookingFor = true)
)
