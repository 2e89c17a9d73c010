/*
 * A serializable holder whose only constructor sets all three fields, e.g. new TrackBackData("r",
 * "u", 1) as the download tests build it.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** What ties an ad back to the request that brought it. */
public class TrackBackData implements Serializable {
    public String requestId;
    public String requestUUID;
    public long spaceId = -1;

    public TrackBackData(String requestId, String requestUUID, long spaceId) {
        this.requestId = requestId;
        this.requestUUID = requestUUID;
        this.spaceId = spaceId;
    }
}
