/*
 * A plain holder of a loan's amount, days, fees and target card.
 */
package com.draradex.whitecard.model

class LoanDetail(val loan: String, val days: Int, val stampTax: String, val obtain: String, val bankName: String, val bankNumber: String)
