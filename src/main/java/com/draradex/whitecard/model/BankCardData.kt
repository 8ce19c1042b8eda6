package com.draradex.whitecard.model

class BankCardData
