/*
 * Immutable pair of non-null secured key and secured data strings.
 */
package com.oblazo.android.commons.models

data class KeyExchange(val securedKey: String, val securedData: String)
