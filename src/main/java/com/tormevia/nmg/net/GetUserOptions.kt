/*
 * Returns the favored categories for a user through one call that sends no token.
 */
package com.tormevia.nmg.net

import com.tormevia.nmg.model.CategoryData

suspend fun RepositoryImp.getUserOptions(userId: String) : List<CategoryData> {
    return RetrofitClient.api.getFavorCategories(userId)
}
