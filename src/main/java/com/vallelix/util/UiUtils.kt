/*
 * Small view helpers that expand a bottom sheet, hide the soft keyboard, convert dp to pixels,
 * colour a text input and wire a popup menu to its anchor.
 */
package com.vallelix.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.PopupMenu
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout

object UiUtils {

    /**
     * Opens a bottom sheet fully; does nothing before its view sits in the sheet container.
     */
    @JvmStatic
    fun expandBottomSheetFragment(view: View?) {
        // The sheet's behaviour sits on the layout params of the view's parent, so a null view, a
        // parent that is not a View, or params not from a CoordinatorLayout end the call here.
        val params = (view?.parent as? View)?.layoutParams as? CoordinatorLayout.LayoutParams ?: return
        (params.behavior as? BottomSheetBehavior<*>)?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    @JvmStatic
    fun hideSoftKeyboard(activity: Activity) {
        // With no focused view there is no window token to hide the keyboard from.
        val focus = activity.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    /**
     * Uses the display density: at a density of 2.0, 16 dp gives 32 pixels.
     */
    @JvmStatic
    fun convertDpsToPixels(resources: Resources, dps: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, resources.displayMetrics)

    @JvmStatic
    fun updateTextInputLayoutColors(inputLayout: TextInputLayout, color: Int) {
        // The stroke colour is set directly, and the hint gets a single-colour state list that
        // applies in every state.
        inputLayout.boxStrokeColor = color
        inputLayout.hintTextColor = ColorStateList.valueOf(color)
    }

    /**
     * A tap on the anchor opens the menu; the anchor's earlier menu, if any, is replaced.
     */
    @JvmStatic
    fun createPopupMenu(activity: Activity, menuRes: Int, anchor: View, listener: PopupMenu.OnMenuItemClickListener): PopupMenu {
        val popupMenu = PopupMenu(activity, anchor)
        popupMenu.inflate(menuRes)
        popupMenu.setOnMenuItemClickListener(listener)
        anchor.setOnClickListener { popupMenu.show() }
        return popupMenu
    }
}
