package com.flurry.android;

/** Stand-in for Flurry's FlurryEventRecordStatus (see FlurryAgent): the answer of logEvent. */
public enum FlurryEventRecordStatus {
    kFlurryEventRecorded
}
