package app.download.error;

import java.io.IOException;

import app.base.sdk.internal.download.state.cause.ResumeCause;

public class ResumeFailedException extends IOException {
  private final ResumeCause failure;

  public ResumeFailedException(ResumeCause failure) {
    // The cause is kept for getFailure and also rendered into the message through its toString.
    super("Resume failed because of " + failure);
    this.failure = failure;
  }

  public ResumeCause getFailure() {
    return failure;
  }
}
