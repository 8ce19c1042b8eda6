/*
 * A plain holder of three strings: code, img and url.
 */
package com.draradex.whitecard.model

class HomePopup(val code: String, val img: String, val url: String)
