/*
 * Supplies the Gson Type that TagListActivity uses to parse stored AdData JSON.
 */
package com.tormevia.nmg.activity

import com.google.gson.reflect.TypeToken
import com.tormevia.nmg.model.AdData

class AdDataTypeToken: TypeToken<AdData>() {
}
