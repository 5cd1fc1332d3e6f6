/*
 * Models a roles response for Gson: the object under "_embedded" holds a list of roles, each with
 * identifiers, permission strings, capability flags and a user count.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class RolesResponse(
    @SerializedName("_embedded")
    var embedded: Embedded? = null
) {
    data class Embedded(
        var roles: List<Role>? = null
    )

    /**
     * Every field is nullable with a null default, so any property missing from the JSON stays
     * null.
     */
    data class Role(
        var type: String? = null,
        var key: String? = null,
        @SerializedName("EID")
        var eid: String? = null,
        var name: String? = null,
        var roleType: String? = null,
        var permissions: List<String>? = null,
        var renameable: Boolean? = null,
        var editable: Boolean? = null,
        var deletable: Boolean? = null,
        var default: Boolean? = null,
        var numUsers: Int? = null
    )
}
