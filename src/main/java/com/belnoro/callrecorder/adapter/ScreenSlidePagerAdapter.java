/*
 * Supplies a ViewPager2 with four pages, each a RecordsFragment given one filter key: all,
 * incoming, outgoing or favorite, in that order.
 */
package com.belnoro.callrecorder.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belnoro.callrecorder.ui.home.RecordsFragment;

public class ScreenSlidePagerAdapter extends FragmentStateAdapter {


    public ScreenSlidePagerAdapter(FragmentActivity fa) {
        super(fa);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // All four fragments are built on each call and only the one at position is returned; a
        // position outside 0 to 3 throws.
        Fragment[] fragments = new Fragment[]{
                new RecordsFragment("all"),
                new RecordsFragment("incoming"),
                new RecordsFragment("outgoing"),
                new RecordsFragment("favorite"),
        };
        return fragments[position];
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {

        return 4;
    }


}
