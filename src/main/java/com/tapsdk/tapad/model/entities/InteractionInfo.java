/*
 * Plain serializable fields with one derived check; unknown codes are kept as given, since nothing
 * here validates them.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/**
 * How an ad's button acts: interaction type 1 downloads (in a floating layer when its style is 1),
 * 2 opens a deep link, 3 a web page; the trigger style tells hot area and shake triggers.
 */
public class InteractionInfo implements Serializable {
    public int interactionType;
    public int floatingLayerStyle;
    public int triggerStyle;
    public String deepLink;
    public String webUrl;

    /**
     * Both codes must match: type 1 with style 0, or type 2 with style 1, gives false.
     */
    public boolean canStartDownloadInFloatingLayer() {
        return interactionType == 1 && floatingLayerStyle == 1;
    }
}
