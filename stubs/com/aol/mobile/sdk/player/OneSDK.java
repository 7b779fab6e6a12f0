// Stand-in for the AOL/Verizon OneSDK video player (not served here): the set-up SDK, which makes player builders.
package com.aol.mobile.sdk.player;

public final class OneSDK {

    OneSDK() {
    }

    public PlayerBuilder createBuilder() {
        return new PlayerBuilder();
    }
}
