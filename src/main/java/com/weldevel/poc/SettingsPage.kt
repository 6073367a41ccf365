/*
 * Lists three settings pages, visible only within this module because the enum is internal.
 */
package com.weldevel.poc

internal enum class SettingsPage {
    Home,
    Profile,
    Preferences,
}
