/*
 * Builds a province, city and county tree from a flat list of AreaData linked by pid. Entries are
 * grouped by parent id, and those with pid 0 become the provinces. citys and countys are then
 * filled in province order, so index i in each list matches provinces[i].
 */
package com.draradex.xindaijingli.utils

import com.draradex.xindaijingli.model.AreaData

class LocalUtil {
    lateinit var provinces: ArrayList<AreaData>
    lateinit var citys: ArrayList<ArrayList<AreaData>>
    lateinit var countys: ArrayList<ArrayList<ArrayList<AreaData>>>

    var indexs = arrayOf(0, 0, 0)


    fun processData(data: ArrayList<AreaData>) {
        // Maps each parent id to its children, kept in input order.
        val map: HashMap<Int, ArrayList<AreaData>> = hashMapOf()
        for (area: AreaData in data) {
            val pid = area.pid

            if (map.containsKey(pid)) {
                val value = map.getValue(pid)
                map[pid] = value.apply {
                    add(area)
                }
            } else {
                map[pid] = arrayListOf(area)
            }
        }

        // getValue throws if no entry has pid 0.
        provinces = map.getValue(0)
        citys = arrayListOf()
        countys = arrayListOf()

        for (province in provinces) {
            val provinceId = province.id

            if (map.containsKey(provinceId)) {
                val city = map.getValue(provinceId)

                citys.add(city)

                val countyListForProvince = arrayListOf<ArrayList<AreaData>>()
                for (cityData in city) {
                    val cityId = cityData.id

                    if (map.containsKey(cityId)) {
                        countyListForProvince.add(map.getValue(cityId))
                    } else {
                        // A city with no children gets one placeholder built from its own id, so
                        // each county list still lines up with its cities.
                        countyListForProvince.add(arrayListOf(AreaData(cityId, "", -1)))
                    }
                }
                countys.add(countyListForProvince)
            } else {
                // A province with no cities gets placeholders at both levels; for example, a
                // childless province at index 2 yields citys[2] = [p] and countys[2] = [[p]], so
                // all three lists stay parallel.
                citys.add(arrayListOf(AreaData(provinceId, "", -1)))

                countys.add(arrayListOf(arrayListOf(AreaData(provinceId, "", -1))))
            }
        }
    }
}
