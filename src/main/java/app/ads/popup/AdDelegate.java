package app.ads.popup;

/** What a popup delegates to: its host and its view. */
public interface AdDelegate<A, B> {
}
