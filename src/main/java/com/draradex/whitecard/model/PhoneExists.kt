package com.draradex.whitecard.model

/** exist: 0 not registered yet, 1 registered. */
class PhoneExists(val exist: Int)
