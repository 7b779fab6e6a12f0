package com.tormevia.nmg.viewmodel

/**
 * The article screen's view model; its requests run through BaseViewModel.
 */
class DetailViewModel : BaseViewModel()
