package com.draradex.whitecard.model

class AuthInfo
