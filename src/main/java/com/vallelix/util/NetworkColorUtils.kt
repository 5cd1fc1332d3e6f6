/*
 * Tints toolbars, the status bar, tabs, progress bars and menu icons with the two toolbar colours
 * of the NetworkColors singleton. The background colour fills the bars, and the foreground colour
 * goes on text, icons and indicators.
 */
package com.vallelix.util

import android.app.Activity
import android.content.res.ColorStateList
import android.view.Menu
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout

/**
 * Applies the network colours to the standard widgets.
 */
object NetworkColorUtils {

    @JvmStatic
    fun updateToolbarAndStatusBarColors(activity: Activity, toolbar: Toolbar) {
        val colors = NetworkColors.getInstance()
        toolbar.setBackgroundColor(colors.toolbarBgColor)
        toolbar.setTitleTextColor(colors.toolbarFgColor)
        // A toolbar without a navigation icon skips this tint.
        toolbar.navigationIcon?.setTint(colors.toolbarFgColor)
        activity.window.statusBarColor = colors.toolbarBgColor
    }

    /**
     * Tabs in the toolbar's colours; an unselected tab's text is dimmed.
     */
    @JvmStatic
    fun updateTabLayoutColors(tabLayout: TabLayout) {
        val colors = NetworkColors.getInstance()
        tabLayout.setBackgroundColor(colors.toolbarBgColor)
        // ANDing with 0xB3FFFFFF keeps red, green and blue and caps alpha at 0xB3, so opaque white
        // 0xFFFFFFFF becomes 0xB3FFFFFF for unselected tabs.
        tabLayout.setTabTextColors(colors.toolbarFgColor and 0xB3FFFFFF.toInt(), colors.toolbarFgColor)
        tabLayout.setSelectedTabIndicatorColor(colors.toolbarFgColor)
    }

    @JvmStatic
    fun setDefaultProgressBarColor(progressBar: ProgressBar) {
        val tint = ColorStateList.valueOf(NetworkColors.getInstance().toolbarBgColor)
        progressBar.progressTintList = tint
        progressBar.indeterminateTintList = tint
    }

    @JvmStatic
    fun setMenuIconsTint(menu: Menu) {
        for (index in 0 until menu.size()) {
            // mutate() gives the item its own drawable state, so the tint does not spread to other
            // users of the same drawable.
            menu.getItem(index).icon?.mutate()?.setTint(NetworkColors.getInstance().toolbarFgColor)
        }
    }
}
