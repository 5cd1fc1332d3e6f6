package com.vallelix.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A tappable line that shows the current filter after a prefix, as "Showing: North": the text
 * it is given follows the prefix.
 */
class FilterView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var prefix: CharSequence? = null
    private var value: CharSequence? = null

    fun setPrefix(prefix: CharSequence) {
        this.prefix = prefix
        text = value
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        value = text
        super.setText(prefix?.let { "$it: ${text ?: ""}" } ?: text, type)
    }
}
