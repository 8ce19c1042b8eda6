/*
 * Checks that LocalUtil.processData turns a shuffled flat area list into three nested levels
 * linked by parent id.
 */
package com.draradex.xindaijingli

import com.draradex.xindaijingli.model.AreaData
import com.draradex.xindaijingli.utils.LocalUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class LocalUtilTest {
    @Test fun processDataBuildsThreeLevels() {
        val p1 = AreaData(1, "浙江", 0); val p2 = AreaData(2, "澳门", 0)
        val c11 = AreaData(11, "杭州", 1); val c12 = AreaData(12, "舟山", 1)
        val x1 = AreaData(111, "西湖", 11); val x2 = AreaData(112, "滨江", 11)
        val u = LocalUtil().apply { processData(arrayListOf(x1, c11, p1, x2, c12, p2)) }
        assertEquals(listOf(p1, p2), u.provinces)
        // Childless province 2 and childless city 12 each get one placeholder below them: their
        // own id, an empty name and parent -1.
        assertEquals(listOf(listOf(c11, c12), listOf(AreaData(2, "", -1))), u.citys)
        assertEquals(listOf(listOf(listOf(x1, x2), listOf(AreaData(12, "", -1))), listOf(listOf(AreaData(2, "", -1)))), u.countys)
    }
}
