/*
 * Pages FoodsFragment instances, with their titles held in a parallel list at matching indexes;
 * each addFragment notifies the pager immediately. loadData hands the pager to the fragment at a
 * given position, so pager must be assigned before that call.
 */
package com.syravex.tumifood.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.syravex.tumifood.app.ui.fragment.FoodsFragment

class SectionPagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!){

    var fragments : ArrayList<FoodsFragment> = ArrayList()
    var titles : ArrayList<String> = ArrayList()

    var pager: ViewPager?=null

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return  fragments.size
    }

    fun addFragment(fragment: FoodsFragment,title:String){
        this.fragments.add(fragment)
        this.titles.add(title)
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return  titles[position]
    }

    fun setNotifyDataSetChanged(){
        notifyDataSetChanged()
    }

    fun loadData(position: Int){
        // pager!! throws if pager was never assigned, and an out-of-range position throws from the
        // list lookup.
        this.fragments[position].loadData(pager!!)
    }
}
