/*
 * IOException recording the required and free space amounts, both kept as given and returned by
 * getters.
 */
package app.download.error;

import java.io.IOException;

public class InsufficientSpaceException extends IOException {
  private final long requiredSpace;
  private final long freeSpace;

  public InsufficientSpaceException(long requiredSpace, long freeSpace) {
    // Free space is printed first: free 100 and required 500 give "100 < 500".
    super("There is Free space less than Require space: " + freeSpace + " < " + requiredSpace);
    this.requiredSpace = requiredSpace;
    this.freeSpace = freeSpace;
  }

  public long getRequiredSpace() {
    return requiredSpace;
  }

  public long getFreeSpace() {
    return freeSpace;
  }
}
