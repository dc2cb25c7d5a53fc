/*
 * Defines fixed two-part log tags, each pairing a subsystem name with a category. The logger
 * renders them as "subsystem.category" for both Android log tags and Sentry breadcrumb categories.
 * Subsystem strings are private, so callers choose from the predefined companion values. The
 * public constructor still accepts any pair.
 */
package com.dranetix.dranetix2.capabilities.logger

data class JnLogTag(val subsystem: String, val category: String) {
    companion object {
        // subsytems
        private const val quickAction: String = "quickAction"
        private const val mediaUpload: String = "mediaUpload"
        private const val bootstrap: String = "Bootstrap"
        private const val mainActivity: String = "MainActivity"
        private const val photoViewer: String = "photoViewer"
        private const val encryptedStorage: String = "encryptedStorage"

        // quick action
        val quickActionEvent: JnLogTag = JnLogTag(quickAction, "clickEvent")
        val quickActionNearbyEvent: JnLogTag = JnLogTag(quickAction, "clickEventNearby")

        // media uploads
        val photoQueueUpload: JnLogTag = JnLogTag(mediaUpload, "upload")
        val mediaUploadPost: JnLogTag = JnLogTag(mediaUpload, "post")
        val mediaUploadUpdate: JnLogTag = JnLogTag(mediaUpload, "update")
        val mediaUploadDelete: JnLogTag = JnLogTag(mediaUpload, "delete")

        // bootstrap
        val bootstrapRequiredStartup: JnLogTag = JnLogTag(bootstrap, "requiredStartup")

        // main activity
        val mainActivityRequestPermission: JnLogTag = JnLogTag(mainActivity, "requestPermission")
        val mainActivityBootstrapCollect: JnLogTag = JnLogTag(mainActivity, "bootstrapCollect")
        val mainActivityBootstrapCatch: JnLogTag = JnLogTag(mainActivity, "bootstrapCatch")

        // photo viewer capability
        val photoViewerError: JnLogTag = JnLogTag(photoViewer, "error")

        // encrypted storage
        val encryptedStorageError: JnLogTag = JnLogTag(encryptedStorage, "error")
    }

    /**
     * Joins the two fields with a dot, so quickActionEvent becomes "quickAction.clickEvent" and
     * bootstrapRequiredStartup becomes "Bootstrap.requiredStartup". JnLogger passes this string
     * both as the Android Log tag and as the breadcrumb category.
     */
    override fun toString(): String {
        return "$subsystem.$category";
    }
}
