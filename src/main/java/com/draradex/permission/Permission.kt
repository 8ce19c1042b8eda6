package com.draradex.permission

/**
 * Lists the runtime permissions a function needs; nothing weaves it here, so it has no effect at run time.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Permission(val permissions: Array<String>)
