/*
 * The server's list of bound cards, where list may be null.
 */
package com.draradex.whitecard.model

class BankCardList(val list: List<BankCardInfo>?)
