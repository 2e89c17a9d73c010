package app.ads.core.lifecycle.base;

/** Told of the lifecycle a popup is bound to, with the popup's delegate. */
public interface LifecycleCallback<D> {
}
