/*
 * Carries app version data: a numeric code, a display name, a download link, optional package size
 * and update time, and a phone-verification flag.
 */
package com.weldevel.poc

data class AppVersionResponse(
    val ok: Boolean,
    val platform: String? = null,
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val apkAvailable: Boolean = false,
    val apkSizeBytes: Long? = null,
    val apkUpdatedAt: String? = null,
    val phoneVerificationAvailable: Boolean = false
)
