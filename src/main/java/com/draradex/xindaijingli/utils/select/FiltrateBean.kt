package com.draradex.xindaijingli.utils.select

/**
 * One filter group: its title and its options.
 */
class FiltrateBean {
    var typeName: String = ""
    var children: MutableList<Children> = mutableListOf()

    class Children {
        var value: String = ""
        var isSelected = false
    }
}
