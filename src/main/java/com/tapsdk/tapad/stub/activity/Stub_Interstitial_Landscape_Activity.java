package com.tapsdk.tapad.stub.activity;

/** An interstitial's video screen for a landscape ad (its orientation is in the manifest). */
public class Stub_Interstitial_Landscape_Activity extends Stub_Interstitial_Portrait_Activity {
}
