package com.draradex.whitecard.model

class BannerData
