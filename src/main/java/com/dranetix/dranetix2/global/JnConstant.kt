/*
 * Groups string keys and identifiers into enums nested in a sealed class, each entry carrying its
 * text in value, so callers read the string through value rather than the enum name.
 */
package com.dranetix.dranetix2.global

// container object for quick and easy reference to magic values
// (keys and other constants)
sealed class JnConstant {

    /**
     * Two environments whose value is a suffix string, for example PROD maps to _prod.
     */
    enum class Env(val value: String) {
        PROD("_prod"),
        DYNAMIC("_dynamic")
    }

    /**
     * Entry names and value strings differ, so a lookup by stored key text must match value, for
     * example USER_EMAIL_KEY holds user.
     */
    enum class  Auth(val value: String) {
        USER_EMAIL_KEY("user"),
        USER_PASS_KEY("pass"),
        USER_ID_KEY("userid"),
        DEFAULT_USER_ID("com.dranetix.Dranetix2_unknown"),
        CSRF_HEADER_KEY("csrf-token"),
        CSRF_TOKEN("csrfToken"),
        ZONE("jnzone"),
        ZONE_TOKEN("jnzonetoken"),
        JWT_ACCESS_TOKEN("jnAccessToekn"),
        JWT_REFRESH_TOKEN("jnRefreshToken"),
        JWT_EXPIRE_IN("jnJwtExpireTime"),
        HTTP_ENV("jnenv"),
        HTTP_HOST("jnhost"),
        LAST_LOGIN("jnLastLogin"),
        GOOGLE_SIGN_IN_SERVER_CLIENT_ID("YOUR_GOOGLE_SIGN_IN_SERVER_CLIENT_ID")
    }

    /**
     * Client keys sit beside flag names here; each flag is identified by its value text, such as
     * mobile-version-warn-force.
     */
    enum class FeatureFlag(val value: String) {
        CLIENT_PROD("YOUR_PROD_CLIENT_KEY"),
        CLIENT_DEV("YOUR_DEV_CLIENT_KEY"),
        FLAG_QUICK_ACTION_NOTIFICATION("JN-8191-mobile-quick-actions"),
        FLAG_PHOTO_CAPABILITY_PHASE_ONE("JN-9424-mobile-photo-capability-phase-1"),
        FLAG_NATIVE_MIGRATION_ONE("JN-8501-phase-one-native-migration"),
        FLAG_VERSION_WARN_FORCE("mobile-version-warn-force")
    }


    enum class Setting(val value: String) {
        QUICK_ACTION_NOTIFICATION_ENABLED("quickActionNotification"),
        SIMPLE_STORAGE("simpleStorage"),
        LAST_KNOWN_LAT("lastKnownLat"),
        LAST_KNOWN_LNG("lastKnownLng")

    }
}
