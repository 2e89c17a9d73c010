// Stand-in for the TopOn (AnyThink) ad SDK: the custom network plug-in API (see core.api.StandInAdService).
package com.anythink.core.api;

/** Notices of a bid's outcome a network wants (none here). */
public interface ATBiddingNotice {
}
