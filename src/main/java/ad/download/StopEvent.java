/*
 * Request with no payload; handleEvent answers it by detaching every downloader's callback and
 * disposing pending detail fetches.
 */
package ad.download;

public class StopEvent extends AdEvent {
}
