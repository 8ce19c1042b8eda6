package com.draradex.whitecard.model

/** The config object: open turns the offline front on. */
class VestConfig(val open: Boolean)
