package com.tormevia.nmg.fragment

import androidx.fragment.app.Fragment

/**
 * The consume ("kiss directory") tab of the com.sundaykiss.mobileapp build. This app
 * (com.tormevia.nmg) never adds it to MainActivity's pager; the class is here so MainActivity
 * compiles.
 */
class ConsumePage : Fragment()
