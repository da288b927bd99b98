// Stand-in for the support library's PagerTabStrip (support-v4 r7 lacks it), written for this
// project: r7's PagerTitleStrip with a colored indicator drawn under the current page title.
package android.support.v4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Taps on side titles do nothing here; the library's PagerTabStrip pages to them.
 */
public class PagerTabStrip extends PagerTitleStrip {
	private final Paint indicator = new Paint();
	private final int indicatorHeight;

	public PagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + 2 * indicatorHeight);
		setWillNotDraw(false);
	}

	public void setTabIndicatorColor(int color) {
		indicator.setColor(color);
		invalidate();
	}

	/** The strip's children are the previous, current and next titles; those beside are lighter. */
	private TextView title(int i) {
		return (TextView) getChildAt(i);
	}

	public void setTextColor(int color) {
		int side = 0x99000000 | color & 0xFFFFFF;
		title(0).setTextColor(side);
		title(1).setTextColor(color);
		title(2).setTextColor(side);
	}

	@Override
	void updateTextPositions(int position, float positionOffset) {
		super.updateTextPositions(position, positionOffset);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(title(1).getLeft(), getHeight() - indicatorHeight, title(1).getRight(), getHeight(), indicator);
	}
}
