/*
 * Ad kinds with fixed int ids, which YBean and ad sources carry instead of the enum.
 */
package com.talrevo.base.mode;

/** The kinds of ad a placement (luck id) serves. */
public enum LuckTypeId {
    /**
     * Changing an id changes the int every YBean and source receives.
     */
    INSERT(1), REWARD(2), NATIVE(3), SPLASH(4), BANNER(5);

    private final int id;

    LuckTypeId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
