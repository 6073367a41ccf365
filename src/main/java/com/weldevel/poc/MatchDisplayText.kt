/*
 * Formats a match as four text lines: name with user id, heat, distance in metres, then both
 * percentages.
 */
package com.weldevel.poc

internal object MatchDisplayText : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        return match.displayName + " (" + match.userId + ")\nHeat: " + match.heatLevel + "\nDistance: " + match.distanceMeters + " m\nA to B: " + match.aToB + "%  B to A: " + match.bToA + '%'
    }
}
