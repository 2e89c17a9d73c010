/*
 * Shared IOException used as an interrupt signal, with INTERRUPTED as its only instance.
 */
package app.download.error;

import java.io.IOException;

public class InterruptedSignalException extends IOException {
  public static final InterruptedSignalException INTERRUPTED = new InterruptedSignalException() {
    @Override
    public void printStackTrace() {
      throw new IllegalAccessError("Stack is ignored for signal");
    }
  };

  private InterruptedSignalException() {
    super("Interrupted");
  }

}
