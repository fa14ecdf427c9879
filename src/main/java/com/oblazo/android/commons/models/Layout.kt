package com.oblazo.android.commons.models

/**
 * Clase de layout
 *
 */
open class Layout
