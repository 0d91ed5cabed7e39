/*
 * Supplies a ViewPager with fragments held in a caller-owned list. Position i maps to the fragment
 * at index i, and its page title comes from the "extra_title_data" argument of that fragment.
 * instantiateItem only logs the container id and then leaves creation and reuse to
 * FragmentPagerAdapter.
 */
package net.ixtano.uninstaller.dao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.ui.FragmentListBase;

/**
 * 滑页控件适配器
 * 
 */
public class TitleAdapter extends FragmentPagerAdapter
{
	private ArrayList fragments;

	public TitleAdapter(FragmentManager fm, ArrayList fragments)
	{
		super(fm);
		// The caller's list is kept by reference, so later changes to it change the pages.
		this.fragments = fragments;
	}

	public int getCount()
	{
		return fragments.size();
	}

	public Fragment getItem(int i)
	{
		return (Fragment) fragments.get(i);
	}

	public CharSequence getPageTitle(int i)
	{

		// Each item must be a FragmentListBase with arguments set, or this throws.
		return ((FragmentListBase) fragments.get(i)).getArguments().getCharSequence("extra_title_data");
	}

	public Object instantiateItem(ViewGroup container, int position)
	{
		Logger.logDebug(this, "instantiateItem container" + container.getId());
		return super.instantiateItem(container, position);
	}
}
