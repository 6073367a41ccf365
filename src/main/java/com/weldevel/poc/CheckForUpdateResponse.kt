/*
 * Suspends on the API's app version query and returns its response unchanged.
 */
package com.weldevel.poc

internal suspend fun checkForUpdateResponse(api: WarmerApi): AppVersionResponse = api.appVersion()
