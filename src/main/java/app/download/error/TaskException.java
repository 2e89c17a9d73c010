/*
 * Message-only IOException subtype for task errors, with no extra fields.
 */
package app.download.error;

import java.io.IOException;

public class TaskException extends IOException {
  public TaskException(String msg) {
    super(msg);
  }

}
