/*
 * Lists the actions the select-network screen posts. One checks whether a chosen network needs a
 * primary email, and another wraps a destination for NavigationNext.
 */
package com.vallelix.feature.selectnetwork

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.viewmodel.rx.Action

sealed class SelectNetworkAction : Action {
    data class CheckPrimaryEmailRequired(val network: NetworkResponse) : SelectNetworkAction()
    object CheckNetworkInvite : SelectNetworkAction()
    object ShowNoNetworkMessage : SelectNetworkAction()
    data class NavigationNext(val navigationFromSelectNetwork: NavigationFromSelectNetwork) : SelectNetworkAction()
}
