package com.belnoro.callrecorder.pinLockView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager that always places items left to right, even when the device locale lays out
 * right to left.
 */
public class LTRGridLayoutManager extends GridLayoutManager {

  public LTRGridLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
  }

  public LTRGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  public LTRGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
    super(context, spanCount, orientation, reverseLayout);
  }

  /**
   * Returning false ignores the layout direction, so column order never mirrors.
   */
  @Override
  protected boolean isLayoutRTL() {
    return false;
  }
}
