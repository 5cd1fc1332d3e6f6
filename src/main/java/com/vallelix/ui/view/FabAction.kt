/*
 * The actions a FAB can start; MainActivity labels each one.
 */
package com.vallelix.ui.view

enum class FabAction {
    CONVERSATION
}
