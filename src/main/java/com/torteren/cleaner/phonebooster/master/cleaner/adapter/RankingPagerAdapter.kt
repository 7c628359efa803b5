/*
 * Pager adapter that serves fragments from an internal list in insertion order. addFragments
 * appends to the list and the page count is its size, so getItem with an index past the end
 * throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class RankingPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {

    private val fragments: MutableList<Fragment> = ArrayList()

    override fun getItem(i: Int): Fragment {
        return fragments[i]
    }

    fun addFragments(fragments: ArrayList<Fragment>){
        this.fragments.addAll(fragments)
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
