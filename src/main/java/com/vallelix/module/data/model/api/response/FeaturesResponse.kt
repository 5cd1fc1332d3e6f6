/*
 * Holds the server's feature switches as one immutable set of flags that Gson fills from a JSON
 * object, with each property bound by its SerializedName annotation to one key.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * Property names do not always echo their keys: for example, "pin_group_message" fills
 * multiplePins, "journeys_100" fills employeeJourney and "event_reminders_v4" fills
 * eventRemindersEnabled, so match on the annotation when adding or renaming a flag. Only
 * userOnlineStatus is nullable, so it alone can report an absent key as null. Gson sets fields
 * without calling this constructor, so a missing key on any other flag leaves the JVM default
 * false instead of failing.
 */
data class FeaturesResponse(
    @SerializedName("private_messages")
    val privateMessagesEnabled: Boolean,
    @SerializedName("polls")
    val pollsEnabled: Boolean,
    @SerializedName("event_reminders_v4")
    val eventRemindersEnabled: Boolean,
    @SerializedName("feature_announcements")
    val featureAnnouncementsEnabled: Boolean,
    @SerializedName("scheduled_news")
    val scheduledNewsEnabled: Boolean,
    @SerializedName("tracking_users")
    val trackingUsersEnabled: Boolean,
    @SerializedName("activity_control")
    val activityControlEnabled: Boolean,
    @SerializedName("advanced_user_deletion")
    val advancedUserDeletion: Boolean,
    @SerializedName("acknowledgeable_news")
    val acknowledgeableNews: Boolean,
    @SerializedName("search_v2")
    val searchV2: Boolean,
    @SerializedName("search_feedback")
    val searchFeedback: Boolean,
    @SerializedName("custom_menu")
    val customMenu: Boolean,
    @SerializedName("pronouns")
    val pronouns: Boolean,
    @SerializedName("task_management")
    val taskManagement: Boolean,
    @SerializedName("task_management_feedback")
    val taskManagementFeedback: Boolean,
    @SerializedName("pin_group_message")
    val multiplePins: Boolean,
    @SerializedName("pinning_polls")
    val pinningPolls: Boolean,
    @SerializedName("email_notification_on_task_completion")
    val emailNotificationOnTaskCompletion: Boolean,
    @SerializedName("journeys_100")
    val employeeJourney: Boolean,
    @SerializedName("user_online_status")
    val userOnlineStatus: Boolean?,
    @SerializedName("dynamic_pages")
    val dynamicPages: Boolean,
    @SerializedName("multiple_dynamic_pages")
    val multipleDynamicPages: Boolean,
    @SerializedName("terms_at_login")
    val termsAtLogin: Boolean,
    @SerializedName("personal_timeline")
    val personalTimeline: Boolean,
    @SerializedName("tags")
    val tags: Boolean,
    @SerializedName("timeline_formatting")
    val timelineFormatting: Boolean,
    @SerializedName("timeline_formatting_mobile")
    val timelineFormattingMobileEditor: Boolean,
)
