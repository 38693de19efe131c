/*
 * Stand-in for the OASIS channel SDK (plain, not a rebuild): the callback through which the game
 * hands a value back to the SDK.
 */
package com.oasis.sdk;

public interface OasisCallback {
    void success(String value);
}
