package com.draradex.xindaijingli.wedgit

// One input row for both fronts; layouts name the class com.draradex.whitecard.wedgit.MulEditText.
typealias MulEditText = com.draradex.whitecard.wedgit.MulEditText
