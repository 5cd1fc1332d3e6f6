/*
 * Carries the activation account data between Android components through hand-written Parcelable
 * code, where writeToParcel and Creator.createFromParcel must handle all eight fields in the same
 * order.
 */
package com.vallelix.feature.activation

import android.os.Parcel
import android.os.Parcelable
import com.vallelix.module.data.model.api.response.PrivacyStatementResponse
import com.vallelix.module.data.model.api.response.TermsResponse

data class ActivateAccountUIModel(
    val networkEid: String,
    val networkName: String?,
    val userProfileEid: String,
    val firstName: String?,
    val email: String?,
    val thumbnail: String?,
    val termsResponse: TermsResponse?,
    val privacyStatementResponse: PrivacyStatementResponse?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Field order here must match the reads in createFromParcel, or each value lands in the
        // wrong property.
        parcel.writeString(networkEid)
        parcel.writeString(networkName)
        parcel.writeString(userProfileEid)
        parcel.writeString(firstName)
        parcel.writeString(email)
        parcel.writeString(thumbnail)
        // readParcelable later resolves these objects with this class's class loader.
        parcel.writeParcelable(termsResponse, flags)
        parcel.writeParcelable(privacyStatementResponse, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ActivateAccountUIModel> {
        override fun createFromParcel(parcel: Parcel): ActivateAccountUIModel {
            // The two eid reads use !!, so a null written for either of them throws here.
            return ActivateAccountUIModel(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ActivateAccountUIModel::class.java.classLoader),
                parcel.readParcelable(ActivateAccountUIModel::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ActivateAccountUIModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivateAccountUIModel> = Creator()
    }
}
