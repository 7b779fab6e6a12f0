package com.tormevia.nmg.fragment

import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to the fragment's viewModel property.
class `BaseViewModelFragment$onDestroy$1`(receiver: BaseViewModelFragment<*>) : PropertyReference0(receiver) {
  override val name: String get() = "viewModel"

  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(BaseViewModelFragment::class.java)

  /**
   * Must match the real getter's JVM name and return type, or reflection cannot resolve the
   * property.
   */
  override fun getSignature(): String = "getViewModel()Lcom/tormevia/nmg/viewmodel/BaseViewModel;"

  /**
   * Reads the property when called, so each call returns the fragment's current view model rather
   * than one captured earlier.
   */
  override fun get(): Any? = (this.receiver as BaseViewModelFragment<*>).getViewModel()
}
