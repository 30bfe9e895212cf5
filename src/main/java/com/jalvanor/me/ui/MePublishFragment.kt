/*
 * Declares an empty fragment with no behaviour beyond what BaseFragment provides.
 */
package com.jalvanor.me.ui

import com.jalvanor.core.ui.BaseFragment

class MePublishFragment : BaseFragment() {

}
