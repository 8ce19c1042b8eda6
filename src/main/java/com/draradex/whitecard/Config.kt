package com.draradex.whitecard

/** The face SDK's licence: none was issued for this app, so no id is set and the SDK refuses it. */
object Config {
    const val licenseID = ""
    const val licenseFileName = "idl-license.face-android"
}
