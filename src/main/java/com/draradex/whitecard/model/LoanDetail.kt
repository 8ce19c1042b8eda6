package com.draradex.whitecard.model

class LoanDetail
