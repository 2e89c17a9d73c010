/*
 * Marker base type for the requests handed to AdDownloadController.handleEvent, which tells them
 * apart by subclass.
 */
package ad.download;

public class AdEvent {
}
