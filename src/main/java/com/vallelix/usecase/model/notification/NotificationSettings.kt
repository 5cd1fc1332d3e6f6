package com.vallelix.usecase.model.notification

class NotificationSettings {

    /**
     * How much of a message a notification shows.
     */
    enum class PrivacyLevel {
        SHOW_ALL,
        SHOW_AUTHOR,
        SHOW_NOTHING
    }
}
