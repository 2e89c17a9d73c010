/*
 * Maps interaction types to protocol names by array index, with the empty entry at index 0
 * standing for no valid type.
 */
package app.base.sdk.model.proto.ad;

/** The ad protocol's interaction types: 1 download, 2 deep link, 3 web page, by name and by number. */
public final class AdUtils {
    private static final String[] TYPE_NAMES = {"", "download", "deeplink", "web"};

    private AdUtils() {
    }

    /** The protocol's name of an interaction type; "" for an unknown one. */
    public static String getTypeName(int type) {
        // The bounds check rejects 0, negatives and anything past the table: getTypeName(3) is
        // "web", getTypeName(4) is "".
        return type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "";
    }

    /** The interaction type a protocol name stands for; 0 for an unknown one. */
    public static int getType(String name) {
        // Starting at 1 means the empty entry never matches, so null or an unknown name falls
        // through to 0.
        for (int type = 1; type < TYPE_NAMES.length; type++) {
            if (TYPE_NAMES[type].equals(name)) {
                return type;
            }
        }
        return 0;
    }
}
