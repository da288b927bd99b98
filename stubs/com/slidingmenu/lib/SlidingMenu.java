// Stand-in for the SlidingMenu library, written for this project: the content and the menus share
// one frame; a shown menu is VISIBLE at its side and the content moves aside, a hidden one is GONE.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0, LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout content;
	private View menu, secondary;
	private Drawable shadow, secondaryShadow;
	private int mode = LEFT, touchMode = TOUCHMODE_MARGIN, behindWidth, shadowWidth;
	/** 0: content only, 1: the menu, 2: the secondary menu. */
	private int showing;
	private float scrollScale, downX;
	private boolean fade, closeOnUp;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content);
		setWillNotDraw(false);
	}

	public void setContent(View v) {
		content.removeAllViews();
		content.addView(v);
	}

	public void setMenu(View v) {
		menu = add(menu, v, Gravity.LEFT);
	}

	public void setSecondaryMenu(int layoutId) {
		secondary = add(secondary, LayoutInflater.from(getContext()).inflate(layoutId, this, false), Gravity.RIGHT);
	}

	private View add(View old, View v, int gravity) {
		removeView(old);
		addView(v, new LayoutParams(behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		show(showing, false);
		return v;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		for (View v : new View[] { menu, secondary })
			if (v != null)
				v.getLayoutParams().width = width;
		requestLayout();
		show(showing, false);
	}

	public void setBehindScrollScale(float scale) {
		scrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setFadeEnabled(boolean enabled) {
		fade = enabled;
	}

	public void setShadowDrawable(int id) {
		shadow = getResources().getDrawable(id);
	}

	public void setSecondaryShadowDrawable(int id) {
		secondaryShadow = getResources().getDrawable(id);
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	public boolean isMenuShowing() {
		return showing != 0;
	}

	public void toggle(boolean animate) {
		show(showing == 0 ? 1 : 0, animate);
	}

	private void show(int side, boolean animate) {
		showing = side == 2 && (mode != LEFT_RIGHT || secondary == null) ? 0 : side;
		View m = showing == 1 ? menu : showing == 2 ? secondary : null;
		float x = showing == 1 ? behindWidth : showing == 2 ? -behindWidth : 0;
		for (View v : new View[] { menu, secondary })
			if (v != null) {
				v.animate().cancel();
				v.setVisibility(v == m ? VISIBLE : GONE);
			}
		content.animate().cancel();
		if (animate) {
			// the content slides aside; the menu follows at the scroll scale and fades in
			content.animate().translationX(x).setDuration(250);
			if (m != null) {
				m.setTranslationX(-x * scrollScale);
				m.setAlpha(fade ? 0 : 1);
				m.animate().translationX(0).alpha(1).setDuration(250);
			}
		} else {
			content.setTranslationX(x);
			if (m != null) {
				m.setTranslationX(0);
				m.setAlpha(1);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Drawable d = showing == 1 ? shadow : showing == 2 ? secondaryShadow : null;
		if (d != null) {
			int edge = showing == 1 ? menu.getRight() : secondary.getLeft() - shadowWidth;
			d.setBounds(edge, 0, edge + shadowWidth, getHeight());
			d.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float x = e.getX(), w = getWidth();
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = x;
			// a touch on the content beside an open menu closes the menu
			closeOnUp = showing == 1 && x > behindWidth || showing == 2 && x < w - behindWidth;
			return closeOnUp;
		}
		if (e.getActionMasked() != MotionEvent.ACTION_MOVE || showing != 0)
			return false;
		// a swipe opens a menu: from anywhere in full-screen mode, else from the screen edge
		float dx = x - downX, margin = touchMode == TOUCHMODE_FULLSCREEN ? w : 48 * getResources().getDisplayMetrics().density;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Unlike the SlidingMenu library, where the content follows the finger through a drag and
		// settles open or shut on release, this stub opens the menu with a fixed 250 ms animation
		// as soon as the swipe passes the touch slop.
		if (dx > slop && downX < margin)
			show(1, true);
		else if (dx < -slop && mode == LEFT_RIGHT && downX > w - margin)
			show(2, true);
		return showing != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_UP && closeOnUp) {
			closeOnUp = false;
			show(0, true);
		}
		return true;
	}
}
