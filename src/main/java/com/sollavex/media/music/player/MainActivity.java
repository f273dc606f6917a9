/*
 * Main screen of the player: a navigation drawer, a tabbed media browser, an action bar search
 * field, a theme color picker and a banner ad. A drawer tap goes through selectMenuItem. That
 * either shows the tab layout, places a section fragment in the frame container through
 * replaceFragment, or opens the color picker or a store page. The fields currentTitle, appTitle
 * and searchView are shared with the drawer toggle and the listener classes. onCreate must run
 * initDrawer and initTabs before selectMenuItem and applyThemeColor, because both use the views
 * those set up.
 */
package com.sollavex.media.music.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sollavex.media.music.player.model.DrawerItem;
import com.sollavex.media.music.player.adapter.DrawerAdapter;
import com.sollavex.media.music.player.adapter.DrawerMenuItem;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.NetworkUtils;
import com.sollavex.media.music.player.util.ReviewPrompt;
import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.music.player.colorpicker.ColorPickerBuilder;
import com.sollavex.media.music.player.sensor.SensorSettingFragment;
import com.sollavex.media.music.player.tabs.SlidingTabLayout;
import com.sollavex.media.music.player.tabs.TabsAdapter;
import com.sollavex.media.music.player.ui.SearchFragment;
import com.sollavex.media.music.player.ui.SettingsFragment;
import com.sollavex.media.music.player.ui.TimerFragment;
import com.sollavex.media.music.player.eq.EqualizerFragment;
import com.sollavex.media.music.player.ui.player.MiniPlayerFragment;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;
import com.sollavex.media.player.R;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {

	private AdView adView;
	private AdListener adListener = new BannerAdListener(this);
	
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private String[] drawerItemNames;
	private TypedArray drawerIcons;
	private ActionBarDrawerToggle drawerToggle;
	CharSequence currentTitle;
	CharSequence appTitle;
	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;
    private LinearLayout mainLayout;
    
	private String[] tabTitles;

	private ArrayList drawerItems;
	private DrawerAdapter drawerAdapter;

	SearchView searchView;
	
    /**
     * Preset swatches for the theme color picker. Its 15 entries in 5 columns make 3 rows, plus
     * the custom color option.
     */
    int[] themeColors = {
	    	Color.rgb(0x00, 0xac, 0xc1), /* darkish cyan */
	    	Color.rgb(30, 130, 76),
	    	Color.rgb(109, 122, 138),
	    	Color.rgb(232, 126, 4), /* Carrot Color */
	    	Color.rgb(0x7c, 0xb3, 0x42), /* Green Color */
	    	Color.rgb(0xFF, 0x5D, 0xAD),   /* Pink */
	    	Color.rgb(86, 119, 252), 
	    	Color.rgb(124, 179, 66),
	    	Color.rgb(191, 85, 237),
	    	Color.GRAY,
	    	Color.rgb(36, 88, 127),
	    	Color.rgb(76,175,80),    /*Material Green*/
	    	Color.rgb(37, 158, 255),
	    	Color.rgb(255, 171, 0),
	    	Color.rgb(82, 182, 2),
    };

	/**
	 * Builds the drawer and tabs, picks the first section on a fresh start, starts both playback
	 * services, applies the saved theme color, records usage for the review prompt and prepares
	 * the interstitial ad.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		initDrawer();
		
        initTabs();            
        
		// on first time display view for first nav item
        if (savedInstanceState == null) {
            // On a recreate, the fragment manager brings back the fragments that were showing, so
            // the default section is only chosen on first launch.
            selectMenuItem(0);
        }
        
        // Start playback service if not started yet
        startService(new Intent(MainActivity.this, PlayerService.class));
        // startService on a service that is already running sends it another start command; it
        // does not create a second instance. Running this on every create is harmless.
        startService(new Intent(MainActivity.this, VideoPlayerService.class));
        
        // This must come after initTabs, because applyThemeColor recolors tabLayout.
        applyThemeColor();
        
        ReviewPrompt.recordUsage(this);
        ReviewPrompt.checkReview(this);

        MusicApplication mApp = (MusicApplication)getApplication();
        // The ad must be created before it is requested, because requestInterstitialAd calls
        // straight into interstitialAd.
        mApp.createInterstitialAd();
        mApp.requestInterstitialAd();
	}
	
	public void setAdLayoutVisible(boolean isVisible) {
		findViewById(R.id.admob_layout).setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	public AdView getAdView() {
		return (AdView) findViewById(R.id.adView);
	}
	
	/**
	 * Creates one drawer row per DrawerItem value, in enum order, so a row position equals that
	 * item's ordinal. The name array must have at least as many entries as the enum. The icon
	 * array is recycled right after the loop and cannot be read after that.
	 */
	private void initDrawer() {
		Logger.verbose("MainActivity", "init drawer layout");
		
		// Both titles start as the activity title. appTitle stays fixed, while currentTitle
		// follows the chosen section.
		currentTitle = appTitle = getTitle();

		drawerItemNames = getResources().getStringArray(R.array.nav_drawer_items);	
		drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);

		drawerItems = new ArrayList<DrawerMenuItem>();
		for (int i = 0; i < DrawerItem.values().length; i++) {
			// Only the theme color row is built with the extra true flag.
			if (i == DrawerItem.THEME_COLOR.ordinal()) {
				drawerItems.add(new DrawerMenuItem(drawerItemNames[i], drawerIcons.getResourceId(i, -1), true));
			} else {
				drawerItems.add(new DrawerMenuItem(drawerItemNames[i], drawerIcons.getResourceId(i, -1)));
			}
		}
		// Recycle the typed array
		drawerIcons.recycle();

		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerItems);

		drawerList.setAdapter(drawerAdapter);

		// The same app_name string is used for both the open and the close description.
		drawerToggle = new DrawerToggleListener(MainActivity.this,
				MainActivity.this,
				drawerLayout,
				R.mipmap.ic_drawer,
				R.string.app_name,
				R.string.app_name);
		
		// the hamburger icon next to action bar
		drawerLayout.setDrawerListener(drawerToggle);
	}
	
	/**
	 * Fills the pager with one tab per entry in nav_tab_items. The tab strip spreads its tabs
	 * evenly and reports page changes to PageChangeListener for analytics.
	 */
	private void initTabs() {
        mainLayout = (LinearLayout) findViewById(R.id.music_main_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabTitles = getResources().getStringArray(R.array.nav_tab_items);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), tabTitles));
        
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		setupSearchView(menu);
		return true;
	}
	
	/**
	 * Tints the search icon and the query text and hint with the action bar text color. It routes
	 * a tap on the search icon to SearchClickListener, which opens the search section. Each inner
	 * view is looked up by id and only changed if it is found.
	 */
	private void setupSearchView(Menu menu) {
		MenuItem   searchMenuItem = menu.findItem(R.id.menu_search);
		
		searchView = (SearchView) searchMenuItem.getActionView();

		ImageView searchBtn = (ImageView) searchView.findViewById(R.id.search_button);
		if (searchBtn != null) {
			searchBtn.setColorFilter(getResources().getColor(R.color.actionbar_text_color));
		}
		
		TextView searchTextView = (TextView) searchView.findViewById(R.id.search_src_text);
		if (searchTextView != null) {
			searchTextView.setTextColor(getResources().getColor(R.color.actionbar_text_color));
			searchTextView.setHintTextColor(getResources().getColor(R.color.actionbar_text_color));
		}

		searchView.setOnSearchClickListener(new SearchClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle goes first so a tap on the home icon opens or closes the drawer and
		// goes no further.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch(item.getItemId()) {
			// The search item is consumed here with no further action; its click is handled
			// through the listener set in setupSearchView.
			case R.id.menu_search:
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	 /* Called whenever we call invalidateOptionsMenu() */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu call made by DrawerToggleListener.
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        menu.findItem(R.id.menu_search).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }
	
	/**
	 * Opens the color picker with the preset palette and a custom color choice. A picked color
	 * goes to ThemeColorListener, which saves and applies it.
	 */
	private void showThemeColorDialog() {
		new ColorPickerBuilder(this, themeColors)
		.setCustomColorEnabled(true)
		.setCustomColorTitle(getString(R.string.custom_color))
		.setDefaultColor(Color.BLACK)
		.setOnSelectListener(new ThemeColorListener(this))
		.setColumns(5)
		.show();		
	}

	// applies the saved theme color to the action bar, tabs and mini player
	final void applyThemeColor() { 
        // A stored value of -1 leaves the action bar, tabs and mini player as they are.
        int themeColor = ThemeColors.getThemeColor(this);
        if (themeColor != -1) {
        	ColorDrawable colorDrawable = new ColorDrawable(themeColor); 
        	getSupportActionBar().setBackgroundDrawable(colorDrawable);
            tabLayout.setSelectedIndicatorColors(themeColor);
            
            // Also update main mini player color
            Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.mini_player_fragment);
    		// The mini player fragment is only recolored when it is present and is a
    		// MiniPlayerFragment.
    		if (mainFragment != null && mainFragment instanceof MiniPlayerFragment) {
    			((MiniPlayerFragment)mainFragment).updateThemeColor();
    		}
        }
	}
	
	/**
	 * Maps a drawer position to an action by comparing it with the DrawerItem ordinals. For
	 * example, the position of SEARCH creates a SearchFragment, and replaceFragment then hides the
	 * tab layout and shows the fragment. MY_MUSIC keeps fragment null, so replaceFragment removes
	 * the current fragment and the tab layout shows again. The theme color and rating entries
	 * return early, so the checked row, the title and the drawer are left as they were.
	 */
	void selectMenuItem(int position) {
		Fragment fragment = null;

		if (DrawerItem.MY_MUSIC.ordinal() == position) {
			mainLayout.setVisibility(View.VISIBLE);
		} else if (DrawerItem.SEARCH.ordinal() == position) {
			fragment = new SearchFragment();
		} else if (DrawerItem.EQUALIZER.ordinal() == position) {
			fragment = new EqualizerFragment();
		} else if (DrawerItem.SENSOR.ordinal() == position) {
			fragment = new SensorSettingFragment();
		} else if (DrawerItem.TIMER.ordinal() == position) {
			fragment = new TimerFragment();
		} else if (DrawerItem.THEME_COLOR.ordinal() == position) {
			// No fragment is involved here; the dialog result is handled in ThemeColorListener.
			showThemeColorDialog();
			return;
		} else if (DrawerItem.SETTINGS.ordinal() == position) {
			fragment = new SettingsFragment();
		} else if (DrawerItem.RATING.ordinal() == position) {
			// Opens the app's store page in whatever app handles ACTION_VIEW for that address.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sollavex.media.player"));
			startActivity(intent);	
			return; 
		} else if (DrawerItem.EXIT.ordinal() == position) {
			System.exit(0);
		}
		
		replaceFragment(fragment, position);
	}
	
	/**
	 * Swaps the fragment in the frame container, or clears it when fragment is null. It then
	 * checks the drawer row at position, sets the title from that row's name and closes the
	 * drawer. position must be a valid index into drawerItemNames.
	 */
	final void replaceFragment(Fragment fragment, int position) {
		Logger.debug("MainActivity", "change Menu Fragment at position " + position);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = null;

		if (fragment != null) { 
			mainLayout.setVisibility(View.GONE);
			// If the same kind of section is already showing, only the drawer is closed. For
			// example, choosing Timer while a TimerFragment is shown leaves that fragment, the
			// checked row and the title unchanged. SearchFragment is left out of this check, so
			// search always gets a new instance.
			Fragment currentFragment = fragmentManager.findFragmentById(R.id.frame_container);
			// do not do anything but only remove main layout and close the drawer if requested to open
			// the same fragment
			// especially search fragment
			if (currentFragment != null && !(currentFragment instanceof SearchFragment) && currentFragment.getClass().isInstance(fragment) ) {
				Logger.info("MainActivity", "request change same fragment so do not change anything");
				drawerLayout.closeDrawer(drawerList);
				return;
			}
			
			// The transaction is not added to the back stack here.
			fragTransaction = fragmentManager.beginTransaction();
			fragTransaction.replace(R.id.frame_container, fragment);
			fragTransaction.commit();
		} else {
			// When fragment is null, only the fragment currently in the frame container is
			// removed, if there is one.
			Fragment currentFragment = fragmentManager.findFragmentById(R.id.frame_container);
			if (currentFragment != null) {
				fragTransaction = fragmentManager.beginTransaction();
				fragTransaction.remove(currentFragment);
				fragTransaction.commit();				
			}
		}
   
		// update selected item and title, then close the drawer
		drawerList.setItemChecked(position, true);
		drawerList.setSelection(position);
		// Goes through the setTitle override, so currentTitle is also updated for
		// DrawerToggleListener.
		setTitle(drawerItemNames[position]);
		
		drawerLayout.closeDrawer(drawerList);
		if (searchView != null) {
			// Clears any leftover query when the section changes. Passing false means the empty
			// query is not submitted.
			searchView.setQuery("", false);
		}
	}

	/**
	 * Stores the title as well as showing it, so the drawer toggle can restore it when the drawer
	 * closes.
	 */
	@Override
	public void setTitle(CharSequence title) {
		currentTitle = title;
		getSupportActionBar().setTitle(currentTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer's open or closed state after the activity
		// state has been restored.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

    public void setMainLayoutVisible(boolean isVisible) {
		if (mainLayout != null) {
			mainLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}    
    }
	
	/**
	 * The back stack size is read before super.onBackPressed pops an entry. A count of 1 means the
	 * stack is empty after the pop, so the tab layout is shown again.
	 */
	@Override
	public void onBackPressed() {
		int size = getSupportFragmentManager().getBackStackEntryCount();
		super.onBackPressed();
		// if only one fragments left (main fragment) should make main layout visible
		if (size == 1) {
			setMainLayoutVisible(true);
		}
	}

	public SearchView getSearchView() {
		return searchView;
	}
	
	/**
	 * With a network, this loads a new banner request into the layout's AdView on every call.
	 * Without one, it hides the ad area and leaves adView as it was.
	 */
	private void requestAd() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView = getAdView();
			adView.setAdListener(adListener);
			adView.loadAd(adRequest);
		} else {
			setAdLayoutVisible(false);
		}
	}	
	
    @Override
    protected void onResume() {
        super.onResume();
        requestAd();
        // adView stays null until a request has been made with a network, so this null check and
        // the ones in onPause and onDestroy are required.
        if (adView != null) {
        	adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
        	adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
        	adView.destroy();
        	// The ad area is hidden only after the banner has been destroyed.
        	setAdLayoutVisible(false);
        }
        super.onDestroy();
    }
}
