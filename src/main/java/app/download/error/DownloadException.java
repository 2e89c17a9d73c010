/*
 * IOException subtype for download failures, carrying only a message.
 */
package app.download.error;

import java.io.IOException;

public class DownloadException extends IOException {
  public DownloadException(String msg) {
    super(msg);
  }

}
