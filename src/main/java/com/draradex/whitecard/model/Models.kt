package com.draradex.whitecard.model

// Answers of Api calls that no screen reads; they stay opaque.

class AboutUsInfo

class AreaData

class IDCardAuthData

class OrderInfo

class UserInfo

class VersionInfo
