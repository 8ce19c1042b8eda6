package com.draradex.whitecard.model

class BankCardList
