package com.draradex.whitecard.model

import android.os.Parcel
import android.os.Parcelable

/** A Parcelable.Creator that rebuilds a T from its parcel with [read]. */
inline fun <reified T> parcelCreator(crossinline read: (Parcel) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = read(source)
    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}

fun Parcel.writeStrings(vararg values: String?) = values.forEach { writeString(it) }

fun Parcel.string(): String = readString() ?: ""
