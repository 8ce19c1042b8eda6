package com.draradex.whitecard.model

class HomePopup
