/*
 * Pages a fixed list of BaseFragments with FragmentStatePagerAdapter. Titles come from the given
 * list when it is non-empty, and otherwise from each fragment's page name. setPrimaryItem records
 * the visible page for getCurrentFragment, and clearFragments removes every listed fragment from
 * the manager.
 */
package com.alveza.sixapp.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.ui.extend.BaseFragment;

import java.util.List;

/**
 * FragmentStatePagerAdapter 基Adapter
 * 
 */
public class FragmentPageAdapter extends FragmentStatePagerAdapter {
	public static final String TAG = FragmentPageAdapter.class.getName();
	
	private FragmentManager fragmentManager;	// Fragment管理器
	private List<String> titles;	// 标签页
	/**
	 * Must be non-null, since getCount reads its size unguarded.
	 */
	private List<? extends BaseFragment> fragments;		// 列表页
	private BaseFragment currentFragment;	// 当前页
	
	/**
	 * FragmentPageAdapter 设置适配器和Fragment、标签页
	 * @param fm
	 * @param fragments
	 * @param titles
	 */
	public FragmentPageAdapter(FragmentManager fm, List<? extends BaseFragment> fragments,
			List<String> titles) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
		this.titles = titles;
	}
	
	/**
	 * FragmentPageAdapter 设置适配器和Fragment
	 * @param fm
	 * @param fragments
	 */
	public FragmentPageAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
		super(fm);
		// clearFragments uses this manager.
		this.fragmentManager = fm;
		this.fragments = fragments;
	}
	
	/**
	 * 获取当前页
	 * @return fragment
	 */
	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}
	
	public List<? extends BaseFragment> getFragments() {
		return fragments;
	}
	
	/**
	 * 清除所有子页
	 */
	public void clearFragments() {
		if (this.fragments != null && this.fragments.size() > 0) {
			for(BaseFragment fragment : fragments){
				// Each fragment gets its own transaction. commit, unlike commitAllowingStateLoss,
				// throws if the manager has already saved its state.
				fragmentManager.beginTransaction().remove(fragment).commit();
			}
		}
	}
	
	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		LogUtil.d(TAG, fragments.get(position).toString());
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When titles are supplied, they must cover every position, or get throws.
		if (titles != null && titles.size() > 0) {
			return this.titles.get(position);
		}else {
			return this.fragments.get(position).getPageName();
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Every page must be a BaseFragment, or this cast fails.
		currentFragment = (BaseFragment) object;
		super.setPrimaryItem(container, position, object);
	}
	
		
}
