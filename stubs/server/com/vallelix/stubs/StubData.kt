package com.vallelix.stubs

import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.module.data.model.api.response.UserResponse
import okhttp3.WebSocket
import java.time.ZonedDateTime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stub server's in-memory back end. Tests change it to set up a case.
 */
class StubData {
    val networkEid = "network-1"
    val activeUserEid = "user-1"

    /** The password set for each network. */
    val passwords = ConcurrentHashMap<String, String>()

    val users = CopyOnWriteArrayList(
        listOf(
            user("user-1", "Anna", "de Vries", "Team lead", "online"),
            user("user-2", "Bram", "Jansen", "Nurse", "online"),
            user("user-3", "Chris", "Bakker", "Pharmacist", "offline"),
            user("user-4", "Dewi", "Smit", "Planner", "online"),
            user("user-5", "Eva", "Visser", "Driver", "offline")
        )
    )

    fun user(eid: String) = users.first { it.eid == eid }

    class Conversation(
        val eid: String,
        val participantEids: List<String>,
        val title: String?,
        val started: ZonedDateTime,
        var lastUpdated: ZonedDateTime,
        val messages: MutableList<MessageResponse> = CopyOnWriteArrayList(),
        var unread: Int = 0
    )

    /** One-on-ones with users 2 to 5, then eighteen team conversations, an hour apart. */
    val conversations = CopyOnWriteArrayList((1..22).map { index ->
        val updated = ZonedDateTime.parse("2026-12-01T12:00Z").minusHours(index.toLong())
        val other = "user-${2 + (index - 1) % 4}"
        Conversation(
            eid = "conversation-$index",
            participantEids = if (index <= 4) listOf(activeUserEid, other) else listOf(activeUserEid, other, "user-${2 + index % 4}"),
            title = if (index <= 4) null else "Team $index",
            started = updated.minusDays(1),
            lastUpdated = updated
        ).apply {
            messages += MessageResponse("message-$index", "Message $index", updated.toString(), user(other))
            unread = index % 3
        }
    })

    /** The app's open WebSockets for conversation updates. */
    val conversationSockets = CopyOnWriteArrayList<WebSocket>()

    /**
     * A new message: the conversation moves to the top and every open socket hears of it.
     */
    fun postMessage(conversationEid: String, authorEid: String, body: String) {
        val conversation = conversations.first { it.eid == conversationEid }
        val now = ZonedDateTime.now()
        conversation.messages += MessageResponse("message-${conversation.messages.size + 1}-$conversationEid", body, now.toString(), user(authorEid))
        conversation.lastUpdated = now
        if (authorEid != activeUserEid) conversation.unread++
        conversationSockets.forEach { it.send(conversationEid) }
    }

    /** A group of the network; parentEid names the business unit above a local department. */
    data class Group(val eid: String, val name: String, val type: String, val parentEid: String? = null, val emblemUrl: String? = null)

    val groups = CopyOnWriteArrayList(
        listOf(
            Group("bu-north", "North", "business_unit", emblemUrl = "https://emblems.invalid/bu-north.png"),
            Group("bu-south", "South", "business_unit"),
            Group("ld-north-care", "North Care", "local_department", "bu-north"),
            Group("ld-north-pharmacy", "North Pharmacy", "local_department", "bu-north"),
            Group("ld-south-care", "South Care", "local_department", "bu-south"),
            Group("dep-finance", "Finance", "department"),
            Group("dep-hr", "HR", "department"),
            Group("grp-choir", "Choir", "group"),
            Group("grp-running", "Running club", "group")
        )
    )

    val groupTypes = CopyOnWriteArrayList(
        listOf(
            GroupTypeResponse("business_unit", "Business unit", "Business units"),
            GroupTypeResponse("department", "Department", "Departments"),
            GroupTypeResponse("local_department", "Local department", "Local departments"),
            GroupTypeResponse("group", "Group", "Groups")
        )
    )

    /** The groups each user is a member of. */
    val memberships = ConcurrentHashMap(mapOf("user-1" to setOf("bu-north", "ld-north-care", "grp-choir")))

    /** What each user may do in a group, by user and group eid. */
    val groupPermissions = ConcurrentHashMap(mapOf(("user-1" to "bu-north") to listOf("manage_tasks_within_group")))

    /** Users from outside the network, who see only their own groups. */
    val externalUsers: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The groups each task's assignees belong to. */
    val taskAssigneeGroups = ConcurrentHashMap(mapOf("task-1" to listOf("bu-north", "ld-north-care", "grp-choir")))

    private fun user(eid: String, firstName: String, lastName: String, jobTitle: String, state: String) =
        UserResponse(eid, firstName, lastName, "https://avatars.invalid/$eid.png", jobTitle, state)

    /** Colleagues seen only among task assignees (the user call finds them too): user-6 to user-30. */
    val assigneeUsers = CopyOnWriteArrayList((6..30).map { user("user-$it", "Colleague", "$it", "Care worker", "offline") })

    fun anyUser(eid: String) = users.firstOrNull { it.eid == eid } ?: assigneeUsers.firstOrNull { it.eid == eid }

    /**
     * Each task's assignees in order, by user eid, and whether each has completed the task: user-1 to
     * user-30 on task-1, of whom 3, 5, 10, 15, 25 and 30 have completed it.
     */
    val taskAssignees = ConcurrentHashMap(mapOf("task-1" to (1..30).associate { "user-$it" to (it in setOf(3, 5, 10, 15, 25, 30)) }))

    init {
        // task-1's assignees in its groups: even numbers in North, every fourth in North Care, every
        // fifth in the choir (user-1 is in all three already).
        (2..30).forEach { n ->
            memberships["user-$n"] = setOfNotNull("bu-north".takeIf { n % 2 == 0 }, "ld-north-care".takeIf { n % 4 == 0 }, "grp-choir".takeIf { n % 5 == 0 })
        }
    }

    /** A task; type is "individual", "shared" or "split", recipientType "user" or "group", dueDate ISO-8601. */
    data class Task(
        val eid: String,
        val title: String,
        val body: String?,
        val type: String,
        val dueDate: String?,
        val recipientEid: String,
        val recipientType: String,
        val tagEids: List<String>,
        val attachmentEids: List<String>
    )

    /** A shared task for a group, due later, and a task of one user that is past due. */
    val tasks = CopyOnWriteArrayList(
        listOf(
            Task("task-1", "Check the first-aid kits", "Every kit on the ward", "shared", "2030-06-01T09:00Z", "ld-north-care", "group", listOf("tag-safety"), emptyList()),
            Task("task-2", "Order bandages", "Two boxes", "individual", "2020-01-10T09:00Z", "user-3", "user", emptyList(), emptyList())
        )
    )

    val tags = CopyOnWriteArrayList(
        listOf("tag-safety" to "Safety", "tag-urgent" to "Urgent", "tag-ward" to "Ward", "tag-stock" to "Stock")
            .map { (eid, name) -> TagModel(eid, TagModel.Name(name)) }
    )

    /** Whether each feature of the network is on, by the server's name. */
    val features = ConcurrentHashMap(mapOf("tags" to true, "task_management" to true))

    /** What each user may do in the whole network. */
    val networkPermissions = ConcurrentHashMap(mapOf("user-1" to listOf("manage_tasks")))

    /** The uploaded files by eid: name and size in bytes. */
    val uploads = ConcurrentHashMap<String, Pair<String, Long>>()
}
