/*
 * Wraps composable content in a light Material theme coloured from the current network.
 */
package com.vallelix.ui.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import com.vallelix.util.compose.NetworkColorsComposableUtils

/**
 * Material theme in the network's colours.
 */
@Composable
fun VallelixTheme(content: @Composable () -> Unit) {
    // Toolbar colours become primary and onPrimary, and the button colour becomes secondary; other
    // colours keep the lightColors defaults.
    MaterialTheme(
        colors = lightColors(
            primary = NetworkColorsComposableUtils.getToolbarBgColor(),
            onPrimary = NetworkColorsComposableUtils.getToolbarFgColor(),
            secondary = NetworkColorsComposableUtils.getButtonColor()
        ),
        content = content
    )
}
