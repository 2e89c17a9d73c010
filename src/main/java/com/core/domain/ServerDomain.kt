/*
 * Holds an index into three domains; each event with switch true advances it and wraps at the end:
 * from 2, (2 + 1) % 3 gives 0.
 */
package com.core.domain

import com.core.domain.event.DomainSwitchEvent

/**
 * The domain of the app's servers, with the spares it fails over to when one cannot be resolved.
 */
object ServerDomain {

    private val domains = listOf("example.com", "example.net", "example.org")

    @Volatile
    private var index = 0

    fun getDomain(): String = domains[index]

    fun switchDomain(event: DomainSwitchEvent) {
        if (event.switch) {
            index = (index + 1) % domains.size
        }
    }
}
