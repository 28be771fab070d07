/*
 * Pages FloorsFragment instances in a ViewPager, keeping fragments and titles as parallel lists
 * indexed by page position. addFragment does not notify the pager, so callers add their pages and
 * then call setNotifyDataSetChanged to refresh it.
 */
package com.syravex.tumifood.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.syravex.tumifood.app.ui.fragment.FloorsFragment

/**
 * The manager is force-unwrapped, so passing null throws at construction.
 */
class SectionFloorPagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!){

    var fragments : ArrayList<FloorsFragment> = ArrayList()
    var titles : ArrayList<String> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return  fragments.size
    }

    fun addFragment(fragment: FloorsFragment,title:String){
        this.fragments.add(fragment)
        this.titles.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return  titles[position]
    }

    fun setNotifyDataSetChanged(){
        notifyDataSetChanged()
    }

    /**
     * Clears fragments and titles so that later additions keep them at matching indexes.
     */
    fun clearList(){
        this.fragments.clear()
        this.titles.clear()
    }
}
