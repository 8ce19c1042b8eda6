/*
 * Integer load-state codes 0 to 4, plus a source-only marker annotation.
 */
package com.draradex.xindaijingli.net

@Retention(AnnotationRetention.SOURCE)
annotation class LoadStatus

const val IDEAL = 0
const val LOADING = 1
const val LOAD_SUCCESS = 2
const val LOAD_ERROR = 3
const val NET_ERROR = 4
