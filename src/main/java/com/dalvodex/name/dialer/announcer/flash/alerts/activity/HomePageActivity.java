package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.GlobalData;
import com.dalvodex.name.dialer.announcer.flash.alerts.fragment.CommonFragment;
import com.dalvodex.name.dialer.announcer.flash.alerts.fragment.HomeFragment;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.CategoryModel;

import java.util.ArrayList;

/**
 * The app centre (only reached with ads on): a home page, then one page per category.
 */
public class HomePageActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    ViewPager viewPager;
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);

        tabLayout.addTab(tabLayout.newTab().setText("Home"));
        fragments.add(HomeFragment.getInstance(0));
        for (CategoryModel categoryModel : GlobalData.al_app_center_data) {
            CommonFragment commonFragment = new CommonFragment();
            Bundle args = new Bundle();
            args.putString("id", categoryModel.getId());
            commonFragment.setArguments(args);
            fragments.add(commonFragment);
            tabLayout.addTab(tabLayout.newTab().setText(categoryModel.getName()));
        }

        viewPager.setAdapter(new PagesAdapter(getFragmentManager()));
        tabLayout.setOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        GlobalData.selected_tab = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * The menu closed itself when it opened this screen, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(HomePageActivity.this, Splash_MenuActivity.class));
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    class PagesAdapter extends FragmentStatePagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
