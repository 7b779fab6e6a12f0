package com.tormevia.nmg.widget

import app.misc.AppPrefs

/**
 * Supplies AppPrefs built from the view's context, or null without one.
 */
internal class PreferencesProvider(private val newsDetailView: NewsDetailView) : () -> AppPrefs? {
    override fun invoke() = newsDetailView.context?.let(::AppPrefs)
}
