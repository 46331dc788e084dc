/*
 * Orders selected option indices ascending by returning o1 minus o2. FFActivity sorts multiple
 * choice selections with it before saving.
 */
package com.alvovo.qualification.certificate.activity

import java.util.Comparator

internal class SelectionOrderComparator : Comparator<Int> {
    override fun compare(o1: Int, o2: Int): Int {
        return o1.toInt() - o2.toInt()
    }

    companion object {
        val ASCENDING = SelectionOrderComparator()
    }
}
