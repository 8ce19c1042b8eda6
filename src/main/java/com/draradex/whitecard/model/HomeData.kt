package com.draradex.whitecard.model

class HomeData
