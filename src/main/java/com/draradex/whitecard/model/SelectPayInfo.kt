package com.draradex.whitecard.model

/** enable: repay on the web page of list[0].url instead of picking a card. */
class SelectPayInfo(val enable: Boolean, val list: List<SelectRefundAccount>)

/** A card to repay from, or (no card number) a page to repay on. */
class SelectRefundAccount(val bankCardNum: String? = null, val bankName: String? = null, val url: String? = null, var isSelected: Boolean = false)
