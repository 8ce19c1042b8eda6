package com.draradex.whitecard.model

class NoticeData
