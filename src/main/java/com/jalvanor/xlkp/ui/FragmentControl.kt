package com.jalvanor.xlkp.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Keeps the tab fragments by tag in the order they were added. Selecting a tag adds its fragment
 * to the container the first time and shows it later, and hides all the others.
 */
abstract class FragmentControl(private val containerId: Int) {

    private val fragments = LinkedHashMap<String, Fragment>()

    abstract fun initFragment()

    abstract fun selectedChange(s: String?)

    fun addFragment(f: Fragment, tag: String) {
        // A tag added again replaces its fragment but keeps its first place in the order.
        fragments[tag] = f
    }

    fun initControl() {
        initFragment()
    }

    fun selectOrAddFrame(fm: FragmentManager, tag: String) {
        // An unknown tag changes nothing and does not call selectedChange.
        val selected = fragments[tag] ?: return
        val transaction = fm.beginTransaction()
        fragments.values.filter { it !== selected && it.isAdded }.forEach { transaction.hide(it) }
        if (selected.isAdded) {
            transaction.show(selected)
        } else {
            transaction.add(containerId, selected, tag)
        }
        // Does not throw once the state is saved, but a change made then can be lost when the
        // activity is restored.
        transaction.commitAllowingStateLoss()
        selectedChange(tag)
    }
}
