/*
 * IOException for a response code that cannot be handled; getCode returns the code, while the
 * offset appears only in the message.
 */
package app.download.error;

import java.io.IOException;

public class UnhandledResponseException extends IOException {
  private final int code;

  public UnhandledResponseException(int code, long responseOffset) {
    super("Response code can't handled on internal " + code + " with current offset " + responseOffset);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
