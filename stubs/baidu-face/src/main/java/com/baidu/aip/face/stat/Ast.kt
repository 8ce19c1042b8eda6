// Stand-in for the Baidu face SDK (a camera-driven, licensed SDK that cannot be had): its usage statistics, counted nowhere.
package com.baidu.aip.face.stat

object Ast {
    fun getInstance() = this

    fun faceHit(tag: String) {}
}
