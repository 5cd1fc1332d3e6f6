package com.vallelix.module.data.model

import com.vallelix.module.data.model.domain.RecipientGroupModel

/**
 * Whether the active user holds the permission in this group.
 */
fun RecipientGroupModel.hasPermission(permission: String): Boolean =
    endUserMetadata?.permissions?.contains(permission) == true
