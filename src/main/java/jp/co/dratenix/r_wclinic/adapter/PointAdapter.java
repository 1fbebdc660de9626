/*
 * Builds a point-history list sectioned by day. The constructor inserts a separator PointItem
 * before each run of rows with a new day and records its adapter position in indexer. getView
 * draws separators showing the day, and other rows as a comma-grouped point count followed by the
 * "point" string, using the point_minus colour for negative counts. The SectionIndexer methods map
 * between the sorted days and positions. Input is expected grouped by day, since a returning day
 * gets a new separator and indexer keeps only the later position.
 */
package jp.co.dratenix.r_wclinic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.item.PointItem;

/**
 * ポイント履歴画面用アダプター
 *
 *
 */
public class PointAdapter extends ArrayAdapter<PointItem> implements SectionIndexer {

    /**
     * ViewHolder
     *
     */
    static class ViewHolder {
        /**
         * Text view for the formatted point amount.
         */
        TextView pointTextView;    // 項目名
    }

    /**
     * Taken from the context in the constructor and used for the colour and the "point" suffix.
     */
    Resources mResouces;
    /**
     * Maps a day string to the adapter position of its separator.
     */
    private final HashMap<String, Integer> indexer = new HashMap<String, Integer>(); // セパレータの対比をHashMapから
    /**
     * Layout inflated for separator rows.
     */
    private int separetorResourceId = R.layout.listview_separator;
    /**
     * Distinct days in text sort order, used as section labels.
     */
    private final String[] sections;                                                 // セパレータの位置
    private final LayoutInflater layoutInflater;                                       // レイアウト生成用

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The item may be a separator or a point row; isSepFlg below decides.
        final PointItem pointItem = getItem(position);
        final ViewHolder viewHolder;
        // viewHolderとid一致
        if (convertView != null && convertView.getId() == R.layout.activity_point) {
            // ViewHolderを再利用
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // ViewHolderを新規に生成
            convertView = layoutInflater.inflate(R.layout.listview_item_point, null);
            // The new holder caches the point text view for later binds.
            viewHolder = new ViewHolder();
            viewHolder.pointTextView = convertView.findViewById(R.id.pointName);
            convertView.setTag(viewHolder);
        }
        // A separator row is inflated fresh and returned in place of the item row.
        if (pointItem.isSepFlg()) {
            // セパレータの設定
            convertView = layoutInflater.inflate(separetorResourceId, null);
            TextView initialTextView = convertView.findViewById(R.id.listView_initial);
            // Separators carry only the day copied from the first row of their run.
            initialTextView.setText(pointItem.getPointDay());
        } else {
            // 項目名の設定
            int pointInt = pointItem.getPoint();
            // カンマ区切りの文字列
            String pointStr = String.format(Locale.US,"%,3d", pointInt);
            // The minus colour is set only when the count is below zero.
            if (pointInt < 0) {
                // ポイントがマイナスになる場合の色を替えて表示する
                viewHolder.pointTextView.setTextColor(mResouces.getColor(R.color.point_minus));
            }

            // %,3d with Locale.US groups thousands with commas and pads to three characters, so
            // 1500 shows as "1,500" and 5 as "  5", followed by a space and the point string.
            String pointText = pointStr + " " + mResouces.getString(R.string.point);
            viewHolder.pointTextView.setText(pointText);

        }

        return convertView;
    }

    /**
     * コンストラクタ
     * @param context - コンテキスト
     * @param textViewResourceId - テキストレイアウトのリソースID
     * @param data - ポイント履歴のデータ
     */
    public PointAdapter(final Context context, final int textViewResourceId,  final List<PointItem> data) {
        // The base list starts empty; separators and rows are added below, and the caller's list
        // is left unchanged.
        super(context, textViewResourceId, new ArrayList<PointItem>());

        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Resources are kept so getView can read colours and strings without a context.
        mResouces = context.getResources();
        final int size = data.size();
        String pair = "";
        int sepCount = 0;
        for (int i = 0; i < size; i++) {
            final PointItem p = data.get(i);
            final String strDate = p.getPointDay();

            // セパレータ用処理
            if (!strDate.equalsIgnoreCase(pair)) {
                PointItem sep = new PointItem();
                //セパレータ区切り設定
                sep.setSepFlg(true);
                sep.setPointDay(p.getPointDay());
                //indexerにPointItemのポジションをセット
                indexer.put(strDate, (i + sepCount));
                add(sep);
                sepCount++;
                // pair now holds this day, so the following rows with the same day, case ignored,
                // get no separator.
                pair = strDate;

            }
            add(p);
        }
        ArrayList<String> entryList = new ArrayList<String>( indexer.keySet() );
        // Sorting is by text, so section order follows how the day strings compare.
        Collections.sort( entryList );
        this.sections = new String[ entryList.size() ];
        entryList.toArray( this.sections );
    }

    /*
     * (非 Javadoc)
     * @see android.widget.Adapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // No row is enabled, so point rows do not respond to taps.
        return false;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection( int section ) {
        // Section index to its separator's position; the index must be within sections.
        return indexer.get(sections[section]);
    }

    /*
     * (非 Javadoc)
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition( int position ) {
        // The row's day, separator or not, names its section.
        return Arrays.asList(sections).indexOf(getItem(position).getPointDay());
    }

    /*
     * (非 Javadoc)
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public Object[] getSections() {
        // Returns the internal array itself, not a copy.
        return sections;
    }
}
