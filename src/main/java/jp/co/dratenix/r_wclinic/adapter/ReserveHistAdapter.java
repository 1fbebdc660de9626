/*
 * Feeds a list of past reservations to a ListView, where each ReserveItem becomes a row showing
 * its reserve date and treatment. The constructor copies the given items into the adapter's own
 * list and builds the section array from the indexer's keys. getView fills rows through a
 * ViewHolder cached on each row, and every row is reported as disabled.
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
import jp.co.dratenix.r_wclinic.item.ReserveItem;

public class ReserveHistAdapter extends ArrayAdapter<ReserveItem> implements SectionIndexer {
    private final HashMap<String, Integer> indexer = new HashMap<>();
    private final String[] sections;
    private final LayoutInflater layoutInflater;

    public ReserveHistAdapter(Context context, int textViewResourceId, List<ReserveItem> items) {
        // The adapter starts on its own empty list, so the items added below go into that list and
        // the caller's list is left as it is.
        super(context, textViewResourceId, new ArrayList<>());

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0, size = items.size(); i < size; i++) {
            this.add(items.get(i));
        }
        // Section titles are the indexer's keys in sorted order, so section n maps back through
        // the indexer to the position where it starts.
        ArrayList<String> keys = new ArrayList<>(this.indexer.keySet());
        Collections.sort(keys);
        sections = new String[keys.size()];
        keys.toArray(sections);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ReserveItem item = getItem(position);
        ViewHolder holder;
        // A fresh row is inflated when there is no recycled view or its id differs from the one
        // checked; otherwise the holder stored as the view's tag is reused, which skips the
        // findViewById lookups.
        if (v == null || v.getId() != R.layout.activity_reserve_hist) {
            v = layoutInflater.inflate(R.layout.listview_item_reserve_hist, null);
            holder = new ViewHolder();
            holder.reserveDateTextView = v.findViewById(R.id.reserveDate);
            holder.reserveTreatmentTextView = v.findViewById(R.id.reserveTreatment);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.reserveDateTextView.setText(item.getReserveDate());
        holder.reserveTreatmentTextView.setText(item.getTreatment());
        return v;
    }

    @Override
    public int getPositionForSection(int section) {
        return indexer.get(this.sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position is reported as lying in section 1, whatever its value.
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list treats no row as clickable or selectable.
        return false;
    }

    static class ViewHolder {
        TextView reserveDateTextView;
        TextView reserveTreatmentTextView;
    }
}
