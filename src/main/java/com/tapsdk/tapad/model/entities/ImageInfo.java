/*
 * Width and height are ints that stay zero until set, so an unset size reads as zero.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** An image of an ad's material: its URL and size in pixels. */
public class ImageInfo implements Serializable {
    public String imageUrl;
    public int width;
    public int height;
}
