package com.oblazo.android.commons.utils

import android.content.Context
import android.text.TextUtils

/**
 * Clase de validaciones
 *
 */
object CoreValidations {
    const val TAG = "[IND]Validations"

    /**
     * Indica si el formato del appKey es válido
     *
     * @param context Contexto en el que se aplica
     */
    @JvmStatic
    fun isAppKeyFormat(context: Context): Boolean {
        val appKey = CorePreferenceUtils.getAppKey(context)
        // The literal "null" fails, like blank values. App keys need at least 4 characters.
        return appKey != null && appKey.isNotBlank() && appKey != "null" && appKey.length >= 4
    }

    /**
     * Indica si el formato del externalId es válido
     *
     * @param context Contexto en el que se aplica
     */
    @JvmStatic
    fun isExternalIdFormat(context: Context): Boolean {
        val externalId = CorePreferenceUtils.getExternalId(context)
        // External IDs need at least 8 characters. Blank values and "null" fail as for the app
        // key.
        return externalId != null && externalId.isNotBlank() && externalId != "null" && externalId.length >= 8
    }

    /**
     * Indica si una variable se encuentra validada
     */
    fun isValidated(value: String?): Boolean {
        // Unlike the format checks, whitespace-only values pass and no minimum length applies.
        return value != null && !TextUtils.isEmpty(value) && value != "null"
    }
}
