/*
 * An open, empty Fragment subclass that other fragments can extend.
 */
package com.syvemex.hopweb

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
