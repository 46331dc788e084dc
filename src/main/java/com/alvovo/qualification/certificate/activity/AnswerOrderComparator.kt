/*
 * Orders option indices ascending: compare returns o1 minus o2, so index 0 sorts before index 3.
 */
package com.alvovo.qualification.certificate.activity

import java.util.Comparator

internal class AnswerOrderComparator : Comparator<Int> {
    override fun compare(o1: Int, o2: Int): Int {
        return o1.toInt() - o2.toInt()
    }

    companion object {
        val ASCENDING = AnswerOrderComparator()
    }
}
