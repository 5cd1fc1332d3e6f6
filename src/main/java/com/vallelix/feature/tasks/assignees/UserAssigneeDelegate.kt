/*
 * Draws one USER-type TaskAssigneeUiModel as a basic list row with a round avatar, the name and an
 * optional description, and reports taps through the callback given to the constructor. The
 * adapter picks this delegate with isForViewType, then builds holders with onCreateViewHolder and
 * fills them through onBindViewHolder. Each holder remembers the assignee it last bound, and the
 * click listener set once per holder reports that assignee.
 */
package com.vallelix.feature.tasks.assignees

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflater
import com.vallelix.module.data.model.domain.RecipientModel
import nl.vallelix.alliancehealthcare.R
import nl.vallelix.vallelix.databinding.RowItemOfBasicListBinding

internal class UserAssigneeDelegate(private val onAssigneeClick: (TaskAssigneeUiModel) -> Unit) :
    AdapterDelegate<TaskAssigneeUiModel, UserAssigneeDelegate.ViewHolder> {

    /**
     * The id comes from the model class, so it is the same for every row this delegate handles.
     */
    override val viewType: Int = TaskAssigneeUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean =
        item is TaskAssigneeUiModel && item.type == RecipientModel.Type.USER

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val binding = RowItemOfBasicListBinding.inflate(context.inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(item: TaskAssigneeUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(private val binding: RowItemOfBasicListBinding) : RecyclerView.ViewHolder(binding.root) {
        private lateinit var assignee: TaskAssigneeUiModel

        init {
            // The listener is set once per holder and reads assignee only at click time, so a
            // recycled row reports its current item. Because assignee is lateinit, bind must run
            // before any click, or reading it throws.
            binding.root.setOnClickListener { onAssigneeClick(assignee) }
        }

        fun bind(assignee: TaskAssigneeUiModel) = with(binding) {
            this@ViewHolder.assignee = assignee

            // The placeholder shows while the avatar loads. circleCrop makes the image round, and
            // dontAnimate turns off the transition when rows are rebound.
            GlideApp.with(itemView)
                .load(assignee.avatarUrl)
                .placeholder(R.drawable.icons_user_avatar_placeholder)
                .dontAnimate()
                .circleCrop()
                .into(avatarImage.avatarImage)

            basicRowItemName.text = assignee.name

            with(basicRowItemDescription) {
                // An empty description, such as one mapped from a null jobTitle, hides the line
                // entirely instead of leaving a blank gap.
                isVisible = assignee.description.isNotEmpty()
                text = assignee.description
            }
        }
    }
}
