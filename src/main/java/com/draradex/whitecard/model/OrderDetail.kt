package com.draradex.whitecard.model

class OrderDetail
