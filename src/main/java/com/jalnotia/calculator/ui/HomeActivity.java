/*
 * Runs the home screen: a navigation drawer of app-level actions, a toolbar, and a tabbed pager
 * holding home, favourites and full-list pages. Calculator picks reach onItemSelected, either from
 * the list page or from the quick-launch check at startup. They are sent by category to a
 * dedicated activity, with the calculator code in the extras. The favourites page's add button
 * opens a picker fragment over the whole content, and popping that picker with back makes the
 * favourites page refresh. The quickLaunchDone flag goes through the saved instance state, so a
 * recreated activity does not quick-launch a second time.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.NumberFormatter;
import util.ContextHelper;

/**
 * Acts as the callback target for both the favourites page's add button and the calculator list's
 * item taps.
 */
public class HomeActivity extends AppCompatActivity implements FavouriteFragment.OnAddClickListener,
        CalculatorListFragment.OnItemSelectedListener {
    //layout
    private Toolbar toolbar;
    /**
     * Read by the drawer item listener and by onBackPressed, so it must be assigned in onCreate
     * before either can run.
     */
    private DrawerLayout drawerLayout;

    //pager
    private HomePagerAdapter pagerAdapter;

    //fragments
    private FavouriteFragment favouritesFragment;

    /**
     * Index of the page last reported as selected, used to send onHide to the page being left; it
     * starts at 0 to match the home page, which setupViewPager adds first.
     */
    private int currentPage = 0;

    /**
     * Becomes true once a quick launch has opened a calculator, and is carried across recreation
     * through the instance state.
     */
    private boolean quickLaunchDone = false;

    //navigation items handler
    private void setupNavigationDrawer(final NavigationView navigationView) {

        // Home, at menu index 0, starts checked; the comparison below is between two equal
        // literals, so it holds and the entries at indexes 3 and 6 are hidden.
        navigationView.getMenu().getItem(0).setChecked(true);

        if ("pro".equals("pro")) {
            navigationView.getMenu().getItem(3).setVisible(false);
            navigationView.getMenu().getItem(6).setVisible(false);
        }

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        //Closing drawer on item click
                        drawerLayout.closeDrawers();
                        // Home is re-checked before the switch, so after an entry opens another
                        // screen the drawer still marks Home when the user comes back.
                        navigationView.setCheckedItem(R.id.nav_home);
                        // Check to see which item was being clicked and perform appropriate action
                        switch (menuItem.getItemId()) {
                            case R.id.nav_home:
                                menuItem.setChecked(true);
                                break;
                            case R.id.nav_setting:
                                // Settings and about open with an empty bundle and basic options,
                                // so no custom launch animation is used.
                                Bundle settingsBundle = new Bundle();
                                ActivityOptionsCompat settingsOptions = ActivityOptionsCompat.makeBasic();
                                Intent settingsIntent = new Intent(HomeActivity.this, SettingActivity.class);
                                settingsIntent.putExtras(settingsBundle);
                                ActivityCompat.startActivity(HomeActivity.this, settingsIntent, settingsOptions.toBundle());
                                break;
                            case R.id.nav_feedback:
                                // create intent to send a feedback mail
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/email");
                                intent.putExtra(Intent.EXTRA_EMAIL,
                                        new String[]{getString(R.string.admin_mail)});
                                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
                                startActivityForResult(Intent.createChooser(intent, getString(R.string.feedback)), 99);
                                break;
                            case R.id.nav_upgrade:
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.jalnotia.calculator")));
                                break;
                            case R.id.nav_about:
                                Bundle aboutBundle = new Bundle();
                                ActivityOptionsCompat aboutOptions = ActivityOptionsCompat.makeBasic();
                                Intent aboutIntent = new Intent(HomeActivity.this, AboutActivity.class);
                                aboutIntent.putExtras(aboutBundle);
                                ActivityCompat.startActivity(HomeActivity.this, aboutIntent, aboutOptions.toBundle());
                                break;
                            case R.id.nav_invite:
                                // create intent to share an invite text
                                Intent inviteIntent = new Intent(Intent.ACTION_SEND);
                                inviteIntent.setType("text/plain");
                                inviteIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                inviteIntent.putExtra(Intent.EXTRA_TEXT,
                                        getString(R.string.invite_txt) + " "
                                                + getString(R.string.app_url));
                                startActivityForResult(Intent.createChooser(inviteIntent, getString(R.string.invite)), 99);
                                break;
                            case R.id.nav_offers:
                                try {
                                    // Any exception thrown while showing the offer is ignored, so
                                    // the activity keeps running with the drawer closed.
                                    RateDialogHelper.showShareOffer(HomeActivity.this);
                                } catch (Exception ex) {
                                }
                                break;
                            case R.id.nav_likeus:
                                try {
                                    //opening the page
                                    String fbUrl = getString(R.string.page_url);
                                    // Starting a VIEW intent throws ActivityNotFoundException when
                                    // no installed app can open the URL; the catch below absorbs
                                    // that and any other failure.
                                    Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
                                    startActivity(fb);
                                } catch (Exception ex) {
                                }
                                break;
                            default:
                                break;
                        }
                        // Returning false tells NavigationView not to show the tapped item as
                        // selected, so the Home check set above stays in place.
                        return false;
                    }
                });
    }

    private void setupViewPager(ViewPager pager) {
        // Pages are added in the order home (0), favourites (1), all (2). The tab order,
        // currentPage's starting value and the adapter's index-based lists all depend on this
        // order. The favourites instance is kept in a field for the back handler, and the adapter
        // replaces it with the restored instance after recreation.
        pagerAdapter = new HomePagerAdapter(getFragmentManager());
        HomeFragment fragmentHome = HomeFragment.newInstance();
        pagerAdapter.addFragment(fragmentHome, getString(R.string.home));
        favouritesFragment = FavouriteFragment.newInstance();
        pagerAdapter.addFragment(favouritesFragment, getString(R.string.favourites));
        CalculatorListFragment fragmentAll = CalculatorListFragment.newInstance();
        pagerAdapter.addFragment(fragmentAll, getString(R.string.all));
        // The adapter is set only after every page is added, because getCount reports the list
        // size at that moment.
        pager.setAdapter(pagerAdapter);
    }

    //quick launch
    private void launchQuickCalculator() {
        // An intent extra wins over the stored preference, and in both sources 0 means no quick
        // launch. For example, a launch without quick_calc_code gets 0 from getIntExtra, so the
        // preference is consulted. A calculator opens only when the quick_launch flag is true and
        // quick_launch_code is non-zero.
        Intent intent = null;
        int quickCalcCode = 0;
        boolean isQuickLaunchSet = false;
        if (getIntent() != null) {
            intent = getIntent();
            quickCalcCode = intent.getIntExtra("quick_calc_code", 0);
            if (quickCalcCode != 0) {
                isQuickLaunchSet = true;
            }
        }
        if (!isQuickLaunchSet) {
            SharedPreferences pref = getSharedPreferences("calc_pref", MODE_PRIVATE);
            if (pref.getBoolean("quick_launch", false)) {
                try {
                    quickCalcCode = pref.getInt("quick_launch_code", 0);
                    if (quickCalcCode != 0) {
                        isQuickLaunchSet = true;
                    }
                } catch (NumberFormatException ex) {
                }
            }
        }
        if (isQuickLaunchSet) {
            Map<String, String> details = UiUtils.getCalculatorDetails(quickCalcCode);
            // calc_hdr_txt holds a string resource id as text; it is parsed and resolved, and an
            // empty header string stops the launch.
            String hdrTxt = getString(Integer.parseInt(details.get("calc_hdr_txt")));
            if (!TextUtils.isEmpty(hdrTxt)) {
                //launch the activity
                quickLaunchDone = true;
                // calc_type must be the exact name of a CalculatorMode constant; valueOf throws
                // IllegalArgumentException for any other string.
                NumberFormatter.CalculatorMode calcCategory = NumberFormatter.CalculatorMode.valueOf(details.get("calc_type"));
                // Passing no view makes onItemSelected use basic options instead of a scale-up
                // animation.
                onItemSelected(quickCalcCode, calcCategory, null);
            }
        }
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.home));
        if ("pro".equals("free")) {
            toolbar.inflateMenu(R.menu.gen_menu);
            MenuItem item = toolbar.getMenu().getItem(0);
            item.setTitle(getString(R.string.upgrade));
            item.setIcon(R.drawable.ic_star_white_24dp);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.info:
                            ContextHelper.showMessage(HomeActivity.this, "");
                            break;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onAddClick() {
        // The picker replaces everything under android.R.id.content, covering the drawer, toolbar
        // and pager, rather than a page inside the pager.
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        Fragment calcFragment = FavouritePickerFragment.newInstance();
        // Framework transitions need Lollipop; older devices fall back to animator resources set
        // on the transaction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Material Enter Transition
            Transition fade = new Fade().setDuration(getResources().getInteger(R.integer.fade_enter_transition));
            calcFragment.setEnterTransition(fade);
            //Pop back animation
            Transition exitFade = new Fade().setDuration(getResources().getInteger(R.integer.fade_enter_transition)).excludeTarget(R.id.toolbar, true);
            calcFragment.setReturnTransition(exitFade);
        } else {
            //Normal Flow Animation
            trans.setCustomAnimations(R.animator.slide_in, R.animator.fade_out, R.animator.fade_in, R.animator.slide_out_right);
        }
        trans.replace(android.R.id.content, calcFragment);
        // The back-stack name is the picker's simple class name; onBackPressed compares against it
        // to decide whether to refresh favourites.
        trans.addToBackStack(FavouritePickerFragment.class.getSimpleName());
        trans.commit();
    }

    @Override
    public void onItemSelected(int calcCode, NumberFormatter.CalculatorMode category, View view) {
        // Every target activity except the split-bill one receives this bundle, and is_list is
        // always true here.
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_code", calcCode);
        bundle.putBoolean("is_list", true);
        ActivityOptionsCompat options;
        // With a source view, the new activity scales up from that view's position and size; with
        // none, as in a quick launch, basic options are used.
        if (view == null)
            options = ActivityOptionsCompat.makeBasic();
        else
            options = ActivityOptionsCompat.
                    makeScaleUpAnimation(view, (int) view.getX(), (int) view.getY(),
                            view.getWidth(), view.getHeight());

        // Categories are checked one by one; a null category, or one outside these six, starts
        // nothing.
        if (category == NumberFormatter.CalculatorMode.MATHS) {
            //start the calculator main activity
            Intent intent = new Intent(this, MathsActivity.class);
            intent.putExtras(bundle);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } else if (category == NumberFormatter.CalculatorMode.FINANCE) {
            // Code 134 in the finance category goes to its own activity, which gets only a
            // calc_code extra instead of the shared bundle.
            if (calcCode == 134) {
                //start the split bill activity
                Intent intent = new Intent(this, SplitBillActivity.class);
                intent.putExtra("calc_code", 134);
                ActivityCompat.startActivity(this, intent, options.toBundle());
            } else {
                Intent intent = new Intent(this, FinanceActivity.class);
                intent.putExtras(bundle);
                ActivityCompat.startActivity(this, intent, options.toBundle());
            }
        } else if (category == NumberFormatter.CalculatorMode.HEALTH) {
            //start the health activity
            Intent intent = new Intent(this, HealthActivity.class);
            intent.putExtras(bundle);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } else if (category == NumberFormatter.CalculatorMode.CONVERTER) {
            //start the converter activity
            Intent intent = new Intent(this, ConverterActivity.class);
            intent.putExtras(bundle);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } else if (category == NumberFormatter.CalculatorMode.DATE) {
            //start the date activity
            Intent intent = new Intent(this, DateActivity.class);
            intent.putExtras(bundle);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } else if (category == NumberFormatter.CalculatorMode.SIZECHART) {
            //start the size chart activity
            Intent intent = new Intent(this, SizeChartActivity.class);
            intent.putExtras(bundle);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        }
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, back only closes it.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                // The top entry's name is read before popping, because the entry is gone after the
                // pop.
                FragmentManager.BackStackEntry topEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
                String entryName = topEntry.getName();
                getFragmentManager().popBackStackImmediate();
                // popBackStackImmediate has already run synchronously, so the picker is off screen
                // when favourites refresh. Only a popped picker triggers the refresh, so changes
                // made there appear on the favourites page. finish is reached only when the back
                // stack is empty.
                if (FavouritePickerFragment.class.getSimpleName().equals(entryName)) {
                    //refresh the fav page
                    if (favouritesFragment != null)
                        favouritesFragment.refreshFavourites();
                }
            } else {
                //nothing left to pop, close the activity
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views are looked up before setupNavigationDrawer and the toggle are built, because
        // their listeners use the drawerLayout and toolbar fields.
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Navigation View Header
        NavigationView navigationView = (NavigationView) findViewById(R.id.fragment_navigation_drawer);
        // Navigation Drawer Layout
        setupNavigationDrawer(navigationView);

        // The toggle ties the toolbar's navigation icon to the drawer. The overrides redraw the
        // options menu and resync the icon each time the drawer finishes opening or closing.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
                syncState();
            }

        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Aligns the icon with the drawer's current state once the listener is attached.
        actionBarDrawerToggle.syncState();

        setupToolbar();

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be in place before setupWithViewPager, which builds the tabs from the
        // adapter's count and page titles.
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Every page in the adapter must implement PageFragment or these casts throw. The new
            // page is shown before the old one is hidden; when both are the same page, it ends up
            // hidden.
            @Override
            public void onPageSelected(int position) {
                //when page is selected
                ((PageFragment) pagerAdapter.getItem(position)).onShow();
                ((PageFragment) pagerAdapter.getItem(currentPage)).onHide();
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //restore the app state
        if (savedInstanceState != null) {
            // Restoring the flag before the check below keeps a rotation or other recreation from
            // repeating the quick launch.
            quickLaunchDone = savedInstanceState.getBoolean("quick_launch", false);
        }
        //quick launch
        if (!quickLaunchDone) {
            launchQuickCalculator();
        }
        //show rate dialog
        try {
            // Errors from the rate dialog are ignored so they cannot stop the home screen from
            // starting.
            RateDialogHelper.showRateDialogIfDue(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Read back in onCreate; this value lives in the instance state, not in the calc_pref
        // preferences that use the same key name.
        state.putBoolean("quick_launch", quickLaunchDone);
        super.onSaveInstanceState(state);
    }

    /**
     * Keeps pages and titles in two parallel lists with matching indexes. addFragment must be
     * called once per page before the pager asks for items, because getItem, getPageTitle and
     * instantiateItem index these lists directly.
     */
    class HomePagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the stored instance rather than creating one. After instantiateItem this is
            // the instance actually shown, which the page-change listener relies on for its onShow
            // and onHide calls.
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager shows the restored pages, not the ones added here, so
            // the page list and the favourites reference are pointed at what is shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // set needs the index to exist already, which addFragment guarantees for every page
            // the pager can ask for.
            fragments.set(position, fragment);
            if (fragment instanceof FavouriteFragment) {
                favouritesFragment = (FavouriteFragment) fragment;
            }
            return fragment;
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
