/*
 * Callback that receives the pager holding the tapped banner and that page's position.
 */
package jp.co.dratenix.r_wclinic.interfaces;

import androidx.viewpager2.widget.ViewPager2;

/**
 * バナー画像がタップされた時に呼ばれる
 */
public interface ClickedListener {

    void onPictureClicked(ViewPager2 viewPager2, int position);
}
