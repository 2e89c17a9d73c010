package com.tapsdk.tapad.stub.activity;

/** An interstitial's video screen for a portrait ad (its orientation is in the manifest). */
public class Stub_Interstitial_Portrait_Activity extends Stub_Standard_Portrait_Activity {
}
