package com.draradex.whitecard.model

class SelectPayInfo
