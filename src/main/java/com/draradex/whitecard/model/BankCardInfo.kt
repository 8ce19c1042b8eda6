/*
 * A bound bank card passed between screens as a Parcelable. writeToParcel and CREATOR must keep
 * the same field order.
 */
package com.draradex.whitecard.model

import android.os.Parcel
import android.os.Parcelable

/** A bound card; type 1 is the default card. */
class BankCardInfo(
    val id: String? = null, val name: String = "", val bankCardNum: String = "", val bankName: String = "",
    val bankPhone: String = "", val icon: String = "", val type: Int = 0
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes id, name, number, bank, phone and icon, then type, and the reader below follows
        // that order.
        dest.writeStrings(id, name, bankCardNum, bankName, bankPhone, icon)
        dest.writeInt(type)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = parcelCreator {
            // id stays nullable, while the other strings come back as empty when null was written.
            BankCardInfo(it.readString(), it.string(), it.string(), it.string(), it.string(), it.string(), it.readInt())
        }
    }
}
