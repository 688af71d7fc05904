/*
 * Reuses PersonStatisticsFragment, only overriding getType to return 1.
 */
package com.grid.client.ui.statistic.fragment

class AllPersonStatisticsFragment:PersonStatisticsFragment(){
    override fun getType(): Int {
        return  1
    }
}
