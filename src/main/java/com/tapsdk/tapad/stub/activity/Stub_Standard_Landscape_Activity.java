package com.tapsdk.tapad.stub.activity;

/** A rewarded video screen for a landscape ad (its orientation is in the manifest). */
public class Stub_Standard_Landscape_Activity extends Stub_Standard_Portrait_Activity {
}
