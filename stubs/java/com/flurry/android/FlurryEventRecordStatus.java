// Stand-in for Flurry analytics (host: a cloud service; events are kept in memory, nothing is sent).
package com.flurry.android;

/** Stand-in for Flurry's FlurryEventRecordStatus (see FlurryAgent): the answer of logEvent. */
public enum FlurryEventRecordStatus {
    kFlurryEventRecorded
}
