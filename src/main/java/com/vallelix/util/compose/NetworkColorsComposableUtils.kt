/*
 * Each getter returns a Compose Color for one themed element. During inspection mode it reads a
 * fixed sample color resource. Otherwise it wraps the value held by the NetworkColors singleton.
 */
package com.vallelix.util.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource

import com.vallelix.util.NetworkColors

import nl.vallelix.alliancehealthcare.R

object NetworkColorsComposableUtils {

    @Composable
    fun getToolbarBgColor(): Color {
        // Inspection mode is on when tooling such as a layout preview renders the composable, so
        // previews show the resource instead of the runtime network value.
        return if (isPreviewMode()) {
            colorResource(id = R.color.toolbar_background_sample)
        } else {
            Color(NetworkColors.getInstance().toolbarBgColor)
        }
    }

    @Composable
    fun getToolbarFgColor(): Color {
        return if (isPreviewMode()) {
            colorResource(id = R.color.toolbar_foreground_sample)
        } else {
            Color(NetworkColors.getInstance().toolbarFgColor)
        }
    }

    @Composable
    fun getLinkColor(): Color {
        return if (isPreviewMode()) {
            colorResource(id = R.color.linkColor)
        } else {
            Color(NetworkColors.getInstance().networkLinkColor)
        }
    }

    @Composable
    fun getButtonColor(): Color {
        return if (isPreviewMode()) {
            colorResource(id = R.color.buttonPrimary)
        } else {
            Color(NetworkColors.getInstance().networkButtonColor)
        }
    }

    /**
     * Reads the composition local, so it can only be called during composition.
     */
    @Composable
    fun isPreviewMode(): Boolean = LocalInspectionMode.current
}
