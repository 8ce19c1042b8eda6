/*
 * A plain holder of a name and a phone number.
 */
package com.draradex.whitecard.model

class MoxieConfig(val name: String, val phone: String)
