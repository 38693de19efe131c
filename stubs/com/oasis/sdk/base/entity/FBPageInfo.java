/*
 * Stand-in for the OASIS channel SDK (plain, not a rebuild): a page of Facebook friends, which the
 * game receives but never reads.
 */
package com.oasis.sdk.base.entity;

public class FBPageInfo {
}
