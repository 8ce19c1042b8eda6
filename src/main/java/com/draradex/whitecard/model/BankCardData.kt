package com.draradex.whitecard.model

/** The card read from a photo: its number and the bank matched by it. */
class BankCardData(val bank_card_number: String, val bank_name: String, val bank_icon: String, val bank_code: String)
