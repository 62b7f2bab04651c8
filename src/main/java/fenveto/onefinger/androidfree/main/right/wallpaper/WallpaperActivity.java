/*
 * Hosts a ViewPager holding one page, the wallpaper folder fragment, and keeps a custom action bar
 * over it. The page listener and the tab listener each move the other side, keeping the pager and
 * the action bar tabs in line. setUpActionBar and setUpTabs prepare that tab mode. The adapter
 * returns the single fragment instance created with the activity.
 */
package fenveto.onefinger.androidfree.main.right.wallpaper;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.main.OFActivity;

public class WallpaperActivity extends OFActivity implements ActionBar.TabListener {
    /**
     * getItem returns the same fragment instance for every position, so each page this count adds
     * would reuse that one fragment.
     */
    private static final int TAB_INDEX_COUNT = 1;

    private ViewPagerAdapter eViewPagerAdater;
    private ViewPager eViewPager;

    /**
     * FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment for that
     * position. After the activity is recreated, the restored fragment is shown and this new
     * instance goes unused.
     */
    private WallPaper_FolderFragment folderFragment=new WallPaper_FolderFragment();

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_wallpaperhome);
        setUpViewPager();
        useCustomActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Switches the action bar to tab navigation and hides its home button and title, leaving only
     * the tabs.
     */
    private void setUpActionBar(){
        ActionBar action = getActionBar();
        action.setHomeButtonEnabled(false);
        action.setDisplayShowHomeEnabled(false);
        action.setDisplayShowTitleEnabled(false);
        action.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    private void setUpViewPager(){
        eViewPagerAdater = new ViewPagerAdapter(getSupportFragmentManager());
        eViewPager = (ViewPager) findViewById(R.id.foldersetting_setting_pager);
        eViewPager.setAdapter(eViewPagerAdater);
        // Only onPageSelected acts; the scroll callbacks do nothing in any state.
        eViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ActionBar action = getActionBar();
                // Moves the action bar's selection to the page the user swiped to, keeping the tab
                // and the page the same.
                action.setSelectedNavigationItem(position);
            }
        });
    }

    private void setUpTabs(){
        ActionBar action = getActionBar();
        // Adds one tab per adapter page, titled by getPageTitle, with this activity receiving tab
        // events.
        for (int i = 0; i < eViewPagerAdater.getCount(); i++) {
            action.addTab(
                    action.newTab()
                            .setText(eViewPagerAdater.getPageTitle(i))
                            .setTabListener(this)
            );
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab position maps directly to page position, the reverse of onPageSelected.
        eViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return folderFragment;
        }

        @Override
        public int getCount() {
            return TAB_INDEX_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
             // Every position gets the same title string, since there is only one kind of page.
             return getString(R.string.wallpapers_folders);
        }
    }

}
