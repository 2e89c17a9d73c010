/*
 * Holds a popup anchor's gravity and horizontal offset as two public final ints, set once in the
 * constructor.
 */
package app.ads.popup;

/** Where a popup's anchor view sits: its gravity and horizontal offset. */
public class AnchorParams {
    public final int gravity;
    public final int offsetX;

    public AnchorParams(int gravity, int offsetX) {
        this.gravity = gravity;
        this.offsetX = offsetX;
    }
}
