package com.draradex.whitecard.model

class SupportBank
