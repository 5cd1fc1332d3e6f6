/*
 * Lists the destinations the app can move to after a network is chosen. Some carry the network's
 * id, name and thumbnail, or the data needed for account activation.
 */
package com.vallelix.feature.selectnetwork

import com.vallelix.feature.activation.ActivateAccountUIModel

sealed class NavigationFromSelectNetwork {
    object Timeline : NavigationFromSelectNetwork()
    data class ConfirmEmail(
        val networkEid: String,
        val networkName: String,
        val networkThumbnail: String?
    ) : NavigationFromSelectNetwork()

    data class ActivateAccount(val accountDataModel: ActivateAccountUIModel) : NavigationFromSelectNetwork()
}
