/*
 * Shared IOException for a busy file; the private constructor leaves BUSY as its only instance.
 */
package app.download.error;

import java.io.IOException;

public class FileBusyException extends IOException {

  public static final FileBusyException BUSY = new FileBusyException() {};

  private FileBusyException() {
    super("File busy after run");
  }

}
