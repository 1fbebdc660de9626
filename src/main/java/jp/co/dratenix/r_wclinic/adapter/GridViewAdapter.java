/*
 * Supplies square ImageViews for a grid, one for each drawable resource id in linkIconImgList. The
 * cell size is chosen once, when a view is first created, from screen-width buckets so the icons
 * spread evenly across a portrait screen. Recycled views keep their size and only get a new image.
 */
package jp.co.dratenix.r_wclinic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import jp.co.dratenix.r_wclinic.utility.Reusable;

/**
 * グリットビュー用のアダプターです。
 *　　ブックマークのレイアウト用に使用いたします
 *
 */
public class GridViewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Drawable resource ids; the array length is the item count and the index is the grid
     * position.
     */
    private final int[] linkIconImgList;

    /**
     * コンストラクタ
     * @param context - 表示するContext
     * @param linkIconImgList - グリットに表示する画像の一覧
     */
    public GridViewAdapter(
            Context context,
            int[] linkIconImgList) {
        super();
        this.context = context;
        this.linkIconImgList = linkIconImgList;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return linkIconImgList.length;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        // No item object is exposed; callers work from the position and the array.
        return null;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ImageView imageView;
        if (convertView == null) {
        	
            // ImageViewを生成
            imageView = new ImageView(context);
            
            // 画面の幅を取得 ＊縦向きで使う
            int screenWidth = Reusable.getScreenWidth(context);

            // 端末の解像度によって対応を変えている （縦横均等に並べたい）
            int width;
            // Width buckets: a 1080 px screen gives 300 px cells and an 800 px screen falls to the
            // 720 bucket and gives 200 px.
            if ( screenWidth >= 1440) {
                width = 400;
            } else if ( screenWidth >= 1080 ) {
                width = 300;
            } else if (  screenWidth >= 720 ) {
                width = 200;
            } else if ( screenWidth >= 480 ) {
                width = 130;
            } else if ( screenWidth >= 320 ) {
                width = 85;
            } else {
                // マージンは部品の間隔
                screenWidth -= 100;
                // Below 320 px the width minus 100 is split into three: 300 px gives 200 / 3 = 66
                // px after integer division.
                width = screenWidth / 3;
            }
            
            // Using the same value for width and height makes each cell square.
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));

        } else {
            // A recycled view keeps the size computed when it was created.
            imageView = (ImageView) convertView;
        }
        // The position must be less than the array length, or this throws.
        imageView.setImageResource(linkIconImgList[position]);

        return imageView;
    }
}
