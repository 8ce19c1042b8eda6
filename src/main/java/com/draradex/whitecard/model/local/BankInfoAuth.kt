/*
 * A mutable holder of the card form's five strings, passed between screens as a Parcelable.
 */
package com.draradex.whitecard.model.local

import android.os.Parcel
import android.os.Parcelable
import com.draradex.whitecard.model.parcelCreator
import com.draradex.whitecard.model.string
import com.draradex.whitecard.model.writeStrings

/** The card form, as saveUserBankCard sends it. */
class BankInfoAuth(
    var name: String = "", var bankCode: String = "", var bankCardNum: String = "",
    var bankPhone: String = "", var bankName: String = ""
) : Parcelable {
    /**
     * The order here is name, bankCode, bankCardNum, bankPhone and bankName, which CREATOR reads
     * back the same way. Changing either side alone would mix up the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStrings(name, bankCode, bankCardNum, bankPhone, bankName)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = parcelCreator { BankInfoAuth(it.string(), it.string(), it.string(), it.string(), it.string()) }
    }
}
