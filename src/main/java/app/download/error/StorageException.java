/*
 * IOException subtype for storage problems, carrying only a message.
 */
package app.download.error;

import java.io.IOException;

public class StorageException extends IOException {
  public StorageException(String msg) {
    super(msg);
  }
}
