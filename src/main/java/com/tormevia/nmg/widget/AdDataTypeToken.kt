/*
 * Subclasses Gson's TypeToken so that the AdData type is available at runtime.
 */
package com.tormevia.nmg.widget

import com.google.gson.reflect.TypeToken
import com.tormevia.nmg.model.AdData

internal class AdDataTypeToken : TypeToken<AdData>()
