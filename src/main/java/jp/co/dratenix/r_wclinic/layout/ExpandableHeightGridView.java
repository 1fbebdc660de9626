/*
 * While the expanded flag is false the grid measures like a plain GridView; once it is set to
 * true, the next measure pass lets the grid take its full content height.
 */
package jp.co.dratenix.r_wclinic.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * ScrollViewの中で全ての行を表示するGridView（展開時はスクロールせず高さを伸ばす）
 */
public class ExpandableHeightGridView extends GridView {

	private boolean expanded = false;

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// 高さの上限を外して全ての行の高さを測る
			int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Writes the full height into the layout params so the parent lays the grid out at
			// that size.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
