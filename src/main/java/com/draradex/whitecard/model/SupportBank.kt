/*
 * A bank available for binding, passed between screens as a Parcelable of three strings.
 */
package com.draradex.whitecard.model

import android.os.Parcel
import android.os.Parcelable

/** A bank the server supports for binding. */
class SupportBank(val bankName: String = "", val icon: String = "", val bankCode: String = "") : Parcelable {
    /**
     * Writes name, icon and code, the order in which CREATOR reads them back. Any null comes back
     * as empty.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStrings(bankName, icon, bankCode)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = parcelCreator { SupportBank(it.string(), it.string(), it.string()) }
    }
}
