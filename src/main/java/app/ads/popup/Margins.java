/*
 * Holds four fixed margins, set once by the constructor in the order top, left, right, bottom.
 */
package app.ads.popup;

/** Margins in dp. */
public class Margins {
    public final int top;
    public final int left;
    public final int right;
    public final int bottom;

    public Margins(int top, int left, int right, int bottom) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }
}
