// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see StandInAdService).
package com.anythink.core.api;

/** What a download ad asks the user to confirm. */
public class ATNetworkConfirmInfo {
}
