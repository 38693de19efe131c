/*
 * Stand-in for the OASIS channel SDK (plain, not a rebuild): the currency of a bill page.
 */
package com.oasis.sdk;

public enum CurrencyCode {
    USD
}
