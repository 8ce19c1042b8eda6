package com.draradex.whitecard.model

/** Which checks the user has completed. */
class AuthInfo(val bankCard: Boolean, val face: Boolean)
