package com.draradex.permission

/**
 * Lists the runtime permissions a function needs; BaseActivity.initPermissionGlobalConfigCallback() reads it
 * from the activity's functions and requests those not granted yet.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Permission(val permissions: Array<String>)
