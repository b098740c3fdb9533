/*
 * Supplies the three pages of a tabbed pager: saved videos, a browser and a download manager. Each
 * page is a fragment built on demand, with a title read from string resources. getItem records
 * every fragment it builds in an array, so callers can reach a tab's latest fragment through
 * getFragment.
 */
package com.lambda.downloader.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lambda.downloader.fragments.DownloadManagerFragment;
import com.lambda.downloader.fragments.FacebookBrowserFragment;
import com.lambda.downloader.fragments.VideoGridFragment;
import com.lambda.fb.downloader.R;

public class TabsPagerAdapter extends FragmentPagerAdapter
{
    private final int tabCount = 3;

    /**
     * Used only to resolve the tab titles from string resources.
     */
    Context context;
    /**
     * Holds the last fragment getItem() created for each index. A slot is null until getItem()
     * ran for it.
     */
    Fragment[] fragments = new Fragment[tabCount];
    
    
    public TabsPagerAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        this.context = context;
    }
    

    @Override
    public Fragment getItem(int index)
    {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // tab yet. Each call builds a fresh instance and overwrites that slot, and indexes outside
        // 0..2 return null.
        switch (index)
        {
            case 0:
                fragments[0] = new VideoGridFragment();
                return fragments[0];
            case 1:
                fragments[index] = new FacebookBrowserFragment();
                return fragments[index];
            case 2:
                fragments[index] = new DownloadManagerFragment();
                return fragments[index];
        }
        return null;
    }


    @Override
    public CharSequence getPageTitle(int position)
    {
        // Positions outside 0..2 fall through and get the empty title.
        String title = "";
        switch (position)
        {
            case 0:
                title  = context.getString(R.string.saved_vids);
                break;
            case 1:
                title  = context.getString(R.string.browser_label);
                break;
            case 2:
                title  = context.getString(R.string.dlmanager_label);
                break;
        }
        return title;
    }


    @Override
    public int getCount()
    {
        // Must agree with the hard-coded cases in getItem and getPageTitle, while the fragments
        // array is sized from tabCount.
        return tabCount;
    }


    /**
     * Returns null for a tab whose fragment was never created. Any position outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Fragment getFragment(int position)
    {
        return fragments[position];
    }
}
