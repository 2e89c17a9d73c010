// Stand-in for the vivo ads SDK: a plain ad service holding position ids with their prices (cents); loads of a
// held position fill with a plain ad, an unknown position fails; shows call the listeners.
package com.vivo.ad.nativead;

/** A self-render native ad of vivo. */
public class NativeResponse {
}
