package com.vallelix.module.data.model.api.response

/**
 * A kind of group as the network names it: type is the kind (business_unit, department, ...).
 */
data class GroupTypeResponse(
    val type: String,
    val name: String,
    val pluralName: String
)
