package com.draradex.whitecard.model

class MoxieConfig
