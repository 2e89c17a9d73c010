// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see core.api.StandInAdService).
package com.anythink.splashad.api;

/** How a splash ad ended: skipped (closed) by the user. */
public class ATSplashAdExtraInfo {
}
