package com.draradex.xindaijingli.net

@Retention(AnnotationRetention.SOURCE)
annotation class LoadStatus
