/*
 * Distinct Int view-type codes for list adapters, where TopicVAdapter returns TOPIC for every
 * position.
 */
package com.jalvanor.parents.constants

object ParentsAdapterConstant {
    const val BANNERTYPE: Int = 0

    const val PKLIST: Int = 1

    const val HOTTOPIC: Int = 2

    const val TOPIC: Int = 3
}
