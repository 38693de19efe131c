/*
 * Stand-in for the OASIS channel SDK (plain, not a rebuild): the SDK's languages.
 */
package com.oasis.sdk;

public class OASISPlatformConstant {
    public enum Language {
        EN
    }
}
