package com.draradex.whitecard.model

class VestConfig
