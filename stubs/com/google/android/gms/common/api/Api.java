/*
 * Stand-in for Google Play services' API key type (not served by any registry): names an API that
 * a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public class Api {
}
