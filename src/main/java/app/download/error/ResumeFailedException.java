/*
 * IOException wrapping an okdownload ResumeFailedCause; the message embeds the cause's string
 * form, and getFailure returns the cause itself.
 */
package app.download.error;

import java.io.IOException;

import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

public class ResumeFailedException extends IOException {
  private final ResumeFailedCause failure;

  public ResumeFailedException(ResumeFailedCause failure) {
    super("Resume failed because of " + failure);
    this.failure = failure;
  }

  public ResumeFailedCause getFailure() {
    return failure;
  }
}
