package com.core.domain.event

/**
 * Asks ServerDomain to move to its next domain when switch is true.
 */
class DomainSwitchEvent(val switch: Boolean)
