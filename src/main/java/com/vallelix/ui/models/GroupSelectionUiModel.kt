/*
 * Carries one selectable group item between Android components by writing its fields into a Parcel
 * and rebuilding it through CREATOR. Parcel data is read back by position, so writeToParcel and
 * createFromParcel must handle the same fields in the same order.
 */
package com.vallelix.ui.models

import android.os.Parcel
import android.os.Parcelable
import com.vallelix.module.data.model.domain.GroupType

data class GroupSelectionUiModel(
  val itemEid: String,
  val parentItemEid: String? = null,
  val itemAvatar: String? = null,
  val itemIconUrl: String? = null,
  val itemName: String,
  val itemDescription: String? = null,
  val groupType: GroupType? = null,
  val hasChildren: Boolean = false,
  val isBusinessUnit: Boolean = false,
  val willCheckOnClick: Boolean = false,
  val isEnabled: Boolean = true
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Write order is six strings, then the group type block, then four booleans stored as 1 or 0.
   */
  override fun writeToParcel(out: Parcel, i: Int) {
    out.writeString(itemEid)
    out.writeString(parentItemEid)
    out.writeString(itemAvatar)
    out.writeString(itemIconUrl)
    out.writeString(itemName)
    out.writeString(itemDescription)
    // A presence flag precedes the nullable group type
    if (groupType == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      // The enum is stored by name, so valueOf on read throws if that name no longer exists in
      // GroupType.
      out.writeString(groupType.name)
    }
    out.writeInt(if (hasChildren) 1 else 0)
    out.writeInt(if (isBusinessUnit) 1 else 0)
    out.writeInt(if (willCheckOnClick) 1 else 0)
    out.writeInt(if (isEnabled) 1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<GroupSelectionUiModel> {
      override fun createFromParcel(parcel: Parcel): GroupSelectionUiModel {
        return GroupSelectionUiModel(
          parcel.readString()!!,
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString()!!,
          parcel.readString(),
          if (parcel.readInt() == 0) null else GroupType.valueOf(parcel.readString()!!),
          parcel.readInt() != 0,
          parcel.readInt() != 0,
          parcel.readInt() != 0,
          parcel.readInt() != 0
        )
      }

      // Gives an array of i nulls for the framework to fill.
      override fun newArray(i: Int): Array<GroupSelectionUiModel?> {
        return arrayOfNulls(i)
      }
    }
  }
}
