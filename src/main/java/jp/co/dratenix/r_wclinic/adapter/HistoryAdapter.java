/*
 * Builds a list of history rows sectioned by date. The constructor walks the input and inserts a
 * separator HistoryItem before each run of rows with a new date, recording the separator's adapter
 * position in indexer. getView draws separators with the separator layout showing the date, and
 * other rows with the treatment name. The SectionIndexer methods map between the sorted dates and
 * positions. The input is expected grouped by date: a date that comes back after another gets a
 * second separator, and indexer keeps only the later position.
 */
package jp.co.dratenix.r_wclinic.adapter;

import android.content.Context;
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

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.item.HistoryItem;

/**
 * 診療履歴用アダプター
 * 
 *
 */
public class HistoryAdapter extends ArrayAdapter<HistoryItem> implements SectionIndexer {

    /**
     * ViewHolder
     *
     */
    static class ViewHolder {
        /**
         * Holds the row's text view so it can be looked up once and reused through the tag.
         */
        TextView treatmentTextView;    // 診療名
    }

    /**
     * Maps a date string to the adapter position of its separator, counting inserted separators.
     */
    private final HashMap<String, Integer> indexer = new HashMap<String, Integer>(); // セパレータの対比をHashMapから取得
    /**
     * Distinct dates in string sort order, used as the section labels.
     */
    private final String[] sections;                                                 // セパレータの位置
    private final LayoutInflater layoutInflater;                                       // レイアウト生成用

    /* (非 Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final HistoryItem item = getItem(position);
        final ViewHolder viewHolder;
        if (convertView != null && convertView.getId() == R.layout.activity_account_payment_hist) {
            // ViewHolderを再利用
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // ViewHolderを新規に生成
            convertView = layoutInflater.inflate(R.layout.listview_item_account_hist, null);
            // The new item row gets its ViewHolder stored as a tag.
            viewHolder = new ViewHolder();
            viewHolder.treatmentTextView = convertView.findViewById(R.id.treatment);

            convertView.setTag(viewHolder);
        }
        // A separator row is inflated fresh each time and returned in place of the item row.
        if (item.isSepFlg()) {
            // セパレータの設定
            convertView = layoutInflater.inflate(R.layout.listview_separator, null);
            TextView initialTextView = convertView.findViewById(R.id.listView_initial);
            // Separator items carry only the date set in the constructor.
            initialTextView.setText(item.getDate());
        } else {
            // 診療名の設定
            viewHolder.treatmentTextView.setText(item.getTreatment());
        }

        return convertView;
    }

    /**
     * コンストラクタ
     * @param context - コンテキスト
     * @param textViewResourceId - テキストレイアウトのリソースID
     * @param data - 並び替え種類のデータ
     */
    public HistoryAdapter(final Context context, final int textViewResourceId,  final List<HistoryItem> data) {
        // The base list starts empty, and add() fills it with separators and rows; the caller's
        // list is not changed.
        super(context, textViewResourceId, new ArrayList<HistoryItem>());

        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int size = data.size();
        // pair holds the date of the previous row; a row whose date differs, case ignored, starts
        // a new section.
        String pair = "";
        int sepCount = 0;
        for (int i = 0; i < size; i++) {
            final HistoryItem h = data.get(i);
            final String strDate = h.getDate();

            // セパレータ用処理
            if (!strDate.equalsIgnoreCase(pair)) {
                HistoryItem sep = new HistoryItem();
                //セパレータ区切り設定
                sep.setSepFlg(true);
                sep.setDate(h.getDate());
                //indexerにHistoryItemのポジションをセット
                indexer.put(strDate, (i + sepCount));
                add(sep);
                sepCount++;
                pair = strDate;

            }

            add(h);
        }
        // Sections are sorted as text, so their order matches the list order only if the date
        // strings sort that way.
        ArrayList<String> entryList = new ArrayList<String>( indexer.keySet() );
        Collections.sort( entryList );
        this.sections = new String[ entryList.size() ];
        entryList.toArray( this.sections );
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // No row is enabled, so taps on history rows are ignored.
        return false;
    }

    /* (非 Javadoc)
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection( int section ) {
        // Section index to separator position through the section's date; the index must be within
        // sections.
        return indexer.get(sections[section]);
    }

    /* (非 Javadoc)
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition( int position ) {
        // The row's date, separator or not, names its section.
        return Arrays.asList(sections).indexOf(getItem(position).getDate());
    }

    /* (非 Javadoc)
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public Object[] getSections() {
        // Returns the internal array itself, not a copy.
        return sections;
    }
}
