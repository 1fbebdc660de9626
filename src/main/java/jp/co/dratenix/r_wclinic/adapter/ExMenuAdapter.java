/*
 * Feeds a two-level menu into an ExpandableListView. mParentList gives the groups, and
 * mChildList.get(i) holds the children of group i, so both lists must be the same length and in
 * the same order. The lists are kept by reference, so changes made to them by the caller show up
 * in the adapter. Each row shows only its MenuItem title, using separate layouts for group and
 * child rows.
 */
package jp.co.dratenix.r_wclinic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.item.MenuItem;

/**
 * エクスパンダブルリストビューのアダプタクラス
 * メニュー画面で使用する
 *
 */
public class ExMenuAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to get the LayoutInflater when a row has to be inflated.
     */
    Context context;

    List<MenuItem>mParentList;
    /**
     * Outer index matches the group position; the inner list holds that group's children in
     * display order.
     */
    List<List<MenuItem>>mChildList;

    /**
     * コンストラクタ
     * @param ctx - コンテキスト
     * @param parent - 親リスト
     * @param child - 子リスト
     */
    public ExMenuAdapter(Context ctx, List<MenuItem> parent, List<List<MenuItem>> child)
    {
        context = ctx;
        mParentList = parent;
        // The lists are stored, not copied.
        mChildList = child;
    }

    ///////////////////////////////////////////////////////
    // エクスパンダブルリスト関連のメソッド
    ///////////////////////////////////////////////////////

    /**
     * グループ数の取得
     */
    @Override
    public int getGroupCount() {
        return mParentList.size();
    }
    
    /**
     * 子の項目数を取得
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException if mChildList has fewer entries than mParentList.
        return mChildList.get(groupPosition).size();
    }

    /**
     * グループデータの取得
     */
    @Override
    public Object getGroup(int groupPosition) {
        return mParentList.get(groupPosition);
    }

    /**
     * 子データの取得
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    /**
     * グループIDの取得
     */
    @Override
    public long getGroupId(int index) {
        // Every group reports id 0, so ids cannot tell rows apart; hasStableIds returns false to
        // match.
        return 0;
    }
    
    /**
     * 子ID取得
     */
    @Override
    public long getChildId(int parent, int child) {
        // Child ids are 0 as well, so a click handler should identify an item by its positions.
        return 0;
    }
    
    /**
     * 安定したIDを持つか？
     */
    @Override
    public boolean hasStableIds() {
        // False tells the list not to rely on ids to keep expansion state across data changes.
        return false;
    }
    
    /**
     * グループの項目ViewHolderの取得
     * （グループは一つの項目のみ）
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // getGroup is typed Object, so the cast assumes mParentList holds MenuItem values.
        MenuItem p = (MenuItem)getGroup(groupPosition);
        View v = convertView;
        // A recycled view comes back for a group row, so it already has the group layout and is
        // only filled again.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list adds the returned view itself; parent only
            // supplies layout parameters.
            v = inflater.inflate(R.layout.listview_item_exmenu_parent, parent, false);
        }

        // タイトルを設定
        TextView text = v.findViewById(R.id.exmenu_parent_item);
        text.setText(p.getTitle());

        return v;
    }

    /**
     * 子のViewHolderの取得
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // getChild returns the item at the given group and child positions in mChildList.
        MenuItem cl = (MenuItem)getChild(groupPosition, childPosition);
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Child rows use their own layout, inflated only when no recycled view is offered.
            v = inflater.inflate(R.layout.listview_item_exmenu_child, parent, false);
        }

        // タイトルを設定
        TextView text = v.findViewById(R.id.exmenu_child_name);
        text.setText(cl.getTitle());

        return v;
    }
    
    /**
     * 子の選択可否の設定
     */
    @Override
    public boolean isChildSelectable(int parent, int child) {
        // Returning true lets the child click listener receive taps on every child row.
        return true;
    }
}
