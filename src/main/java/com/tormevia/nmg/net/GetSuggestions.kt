/*
 * Returns keyword suggestions for the given text through one call that sends no token.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.HotKeyword

suspend fun RepositoryImp.getSuggestions(keyword: String) : List<HotKeyword> {
    return RetrofitClient.api.getKeywordSuggestions(keyword)
}
