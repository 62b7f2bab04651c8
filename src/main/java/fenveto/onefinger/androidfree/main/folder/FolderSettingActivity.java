/*
 * Shows two pages, the folder manage fragment and a ViewFragment, in a ViewPager that is kept in
 * step with action bar tabs. onCreate creates both fragments once and then sets up the action bar,
 * the pager and the tabs in that order. Tabs take their count and titles from the pager's adapter,
 * so the pager must exist before they are built. A swipe selects the matching tab and a tab
 * selection moves the pager. The Back key is intercepted and toggles the folders menu.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.main.OFActivity;

public class FolderSettingActivity extends OFActivity
        implements ActionBar.TabListener
{
    /**
     * Created once in onCreate; the adapter returns this same instance for page 0, and the next
     * field for page 1.
     */
    private FolderManageFragment eManageFragment;
    private ViewFragment eViewFragment;
    private ViewPagerAdapter eViewPagerAdater;
    private ViewPager eViewPager;
    private static final int TAB_INDEX_COUNT = 2;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("ggggg", "onCreate");
        setContentView(R.layout.activity_foldersetting);
        fixActionBar(R.id.rootView, R.layout.actionbar);
        this.eManageFragment = FolderManageFragment.newInstance(this);
        this.eViewFragment = new ViewFragment();
        setUpActionBar();
        setUpViewPager();
        setUpTabs(); }

    private void setUpActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // NAVIGATION_MODE_TABS must be set before tabs are added.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    private void setUpViewPager()
    {
        this.eViewPagerAdater = new ViewPagerAdapter(getSupportFragmentManager());

        this.eViewPager = ((ViewPager)findViewById(R.id.foldersetting_setting_pager));
        this.eViewPager.setAdapter(this.eViewPagerAdater);

        this.eViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageScrollStateChanged(int state)
            {
                switch (state)
                {
                }
            }

            public void onPageSelected(int position)
            {
                ActionBar actionBar = FolderSettingActivity.this.getActionBar();
                // Selecting a tab calls onTabSelected, which sets the pager to the page it already
                // shows.
                actionBar.setSelectedNavigationItem(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }
        });
    }

    private void setUpTabs() {
        ActionBar actionBar = getActionBar();
        // One tab per adapter page in page order, so a tab's position equals its page position,
        // which onTabSelected relies on.
        for (int i = 0; i < this.eViewPagerAdater.getCount(); i++)
            actionBar.addTab(actionBar.newTab().setText(this.eViewPagerAdater.getPageTitle(i)).setTabListener(this));
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {
        this.eViewPager.setCurrentItem(tab.getPosition());
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled;
        switch (keyCode)
        {
            default:
                // Every key except Back goes to OFActivity's own handling.
                handled = super.onKeyDown(keyCode, event);
                break;
            // Back toggles FoldersFragment.menu instead of finishing the activity, and the key is
            // consumed.
            case KeyEvent.KEYCODE_BACK:
                Log.e("kkk", "back ~~~");
                FoldersFragment.menu.toggle();
                handled = true;
        }

        return handled;
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter
    {
        public ViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        public Fragment getItem(int position)
        {
            Fragment fragment = null;
            switch (position)
            {
                case 1:
                    fragment = FolderSettingActivity.this.eViewFragment;
                    break;
                case 0:
                    fragment = FolderSettingActivity.this.eManageFragment;
                    break;
                default :
                    // getCount keeps the pager within positions 0 and 1, so this line is reached
                    // only if the count and these cases no longer match.
                    throw new IllegalStateException("No fragment at position " + position);
            }
            return fragment;
        }

        public int getCount()
        {
            // Must equal the number of cases in getItem and getPageTitle, because setUpTabs builds
            // one tab per page.
            return TAB_INDEX_COUNT;
        }

        public CharSequence getPageTitle(int position)
        {
            String title = null;
            switch (position)
            {
                // Positions outside 0 and 1 give a null title.
                default:
                    break;
                case 0:
                    title = FolderSettingActivity.this.getString(R.string.foldersetting_manage);
                    break;
                case 1:
                    title = FolderSettingActivity.this.getString(R.string.foldersetting_view);
            }

            return title;
        }
    }
}
