/*
 * Lists link targets for selection, one row per LinkItem showing its name. The constructor copies
 * the input into the adapter in order with add(). indexer stays empty, so sections is an empty
 * array, and getSectionForPosition returns 1 for every position. Every row is enabled, so item
 * clicks reach the list's listener.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.item.LinkItem;

/**
 * 連携先選択画面のリストビュー用のためのアダプター
 * 
 *
 */
public class LinkAdapter extends ArrayAdapter<LinkItem> implements SectionIndexer {

    /**
     * ViewHolder
     *
     */
    static class ViewHolder {
        /**
         * Name text view, found once per inflated row.
         */
        TextView linkNameTextView;    // リンク先名
    }

    /**
     * Nothing is added to this map in this class.
     */
    private final HashMap<String, Integer> indexer = new HashMap<String, Integer>(); // セパレータの対比をHashMapから
    /**
     * Built from indexer's keys, so it has no entries here.
     */
    private final String[] sections;                                                 // セパレータの位置
    private final LayoutInflater layoutInflater;                                       // レイアウト生成用

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final LinkItem linkItem = getItem(position);
        final ViewHolder viewHolder;
        // Only a convertView that passes this check reuses its tagged ViewHolder; otherwise a new
        // row is inflated.
        if (convertView != null && convertView.getId() == R.layout.activity_select_link) {
            // ViewHolderを再利用
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // ViewHolderを新規に生成
            convertView = layoutInflater.inflate(R.layout.listview_item_link, null);
            // The new holder caches the name view for later binds.
            viewHolder = new ViewHolder();
            viewHolder.linkNameTextView = convertView.findViewById(R.id.linkName);
            // The tag links the holder to the row view so it can be reused.
            convertView.setTag(viewHolder);
        }
        // 項目名の設定
        viewHolder.linkNameTextView.setText(linkItem.getLinkName());

        // Every item uses the same row layout; there are no separators.
        return convertView;
    }

    /**
     * コンストラクタ
     * @param context - コンテキスト
     * @param textViewResourceId - テキストレイアウトのリソースID
     * @param linkdata - 連携先のリスト
     */
    public LinkAdapter(final Context context, final int textViewResourceId,  final List<LinkItem> linkdata) {
        // The base list starts empty; the loop below fills it.
        super(context, textViewResourceId, new ArrayList<LinkItem>());

        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int size = linkdata.size();
        // Items keep their input order.
        for (int i = 0; i < size; i++) {
            add(linkdata.get(i));
        }
        // indexer is empty, so this produces an empty sections array.
        ArrayList<String> entryList = new ArrayList<String>( indexer.keySet() );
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
        // Every row is enabled so a link can be picked by click.
        return true;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection( int section ) {
        // Looks up the position stored for the section's label.
        return indexer.get(sections[section]);
    }

    /*
     * (非 Javadoc)
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition( int position ) {
        // Every position reports section 1.
        return 1;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public Object[] getSections() {
        // Returns the internal array itself.
        return sections;
    }
}
