/*
 * Builds display text for the file viewer: a breadcrumb of path items separated by arrow icons,
 * and human-readable file sizes. formatPath first shortens and relabels the path, then
 * formatNormalisedPath lays out the names with an arrow span between each pair.
 */
package com.vallelix.usecase

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.format.Formatter
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getDrawableCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.module.data.model.domain.FileModel.PathItem
import com.vallelix.ui.view.customView.CenteredImageSpan
import nl.vallelix.alliancehealthcare.R

class FilesStringProvider(private val context: Context) {

    fun formatPath(path: List<PathItem>): CharSequence {
        // An empty path yields empty text; every other path has an item at index 0, which is read
        // below.
        if (path.isEmpty()) return ""
        val normalisedPath = ArrayList<PathItem>(path.size)

        // Normalize path
        if (path[0].name.isEmpty()) {
            // A nameless first item is shown under the network title and keeps its eid.
            normalisedPath.add(PathItem(path[0].eid, context.getString(R.string.FILE_VIEWER_NETWORK_TITLE)))
        } else {
            normalisedPath.add(path[0])
        }

        // Paths of more than three items collapse to first, "...", last, so [root, a, b, c] shows
        // root, ..., c; three or fewer items show in full.
        if (path.size > 3) {
            normalisedPath.add(PathItem("", "..."))
            normalisedPath.add(path[path.size - 1])
        } else {
            normalisedPath.addAll(path.subList(1, path.size))
        }

        return formatNormalisedPath(normalisedPath)
    }

    private fun formatNormalisedPath(path: List<PathItem>): SpannableStringBuilder {
        val pathString = SpannableStringBuilder()

        for (index in path.indices) {
            pathString.append(path[index].name)
            if (index != path.size - 1) {
                // Five spaces are added and the arrow span covers the third of them (length minus
                // 3 to length minus 2), so the icon sits in the middle of the gap; the last name
                // gets no arrow.
                pathString.append("     ")
                context.getDrawableCompat(R.drawable.arrow_right)?.setTintCompat(context.getColorCompat(R.color.silver_chalice))
                pathString.setSpan(CenteredImageSpan(context, R.drawable.arrow_right), pathString.length - 2 - 1, pathString.length - 2, 0)
            }
        }

        return pathString
    }

    /**
     * Formats the byte count with the platform Formatter, using the context's locale.
     */
    fun getFileSize(size: Long): String = Formatter.formatFileSize(context, size)
}
