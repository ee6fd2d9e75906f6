/*
 * Handles touches on a TextView so that a tap hits a ClickableSpan even when it lands up to 10 dp
 * beside the link text; other touches fall through to scrolling. initialize and onTakeFocus place
 * the cursor at the end of the text. onTouchEvent maps the touch into layout coordinates, finds
 * spans in the widened range, selects the span on down and clicks it on up.
 */
package com.velrinor.general.model.entities;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrinor.general.util.ScreenUtils;

/**
 * Custom LinkMovementMethod to improve touch of a {@link android.text.style.ClickableSpan}  in
 * a html link.
 */
public class CustomLinkMovementMethod extends ScrollingMovementMethod {
  private Context context;

  public CustomLinkMovementMethod(Context context) {
    this.context = context;
  }

  @Override
  public void initialize(TextView widget, Spannable text) {
    Selection.setSelection(text, text.length());
  }

  @Override
  public void onTakeFocus(TextView view, Spannable text, int dir) {
    // Downward focus leaves the selection as it is when a layout exists; any other direction, or a
    // missing layout, puts the cursor at the end.
    if ((dir & View.FOCUS_DOWN) != 0) {
      if (view.getLayout() == null) {
        // This shouldn't be null, but do something sensible if it is.
        Selection.setSelection(text, text.length());
      }
    } else {
      Selection.setSelection(text, text.length());
    }
  }

  @Override
  public boolean canSelectArbitrarily() {
    return true;
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    boolean consumed = false;
    int action = event.getAction();
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
      int xPosition = (int) event.getX();
      int yPosition = (int) event.getY();
      // Converts view coordinates to layout coordinates by subtracting padding and adding scroll;
      // a touch at y=120 with 20 px of top padding and 50 px of scroll maps to y=150.
      xPosition -= widget.getTotalPaddingLeft();
      yPosition -= widget.getTotalPaddingTop();
      xPosition += widget.getScrollX();
      yPosition += widget.getScrollY();

      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(yPosition);
      // calculate the margin where a user can click: the characters within 10 dp either side
      final int touchMargin = ScreenUtils.convertDpToPixels(10, context);
      // Character offsets at x minus and plus the margin on the touched line; if 10 dp converts to
      // 30 px, a touch at x=200 searches the characters between x=170 and x=230.
      final int lineStart = layout.getOffsetForHorizontal(line, xPosition - touchMargin);
      final int lineEnd = layout.getOffsetForHorizontal(line, xPosition + touchMargin);

      // When several spans fall in the range, only the first one is used.
      ClickableSpan[] link = buffer.getSpans(lineStart, lineEnd, ClickableSpan.class);
      if (link.length != 0) {
        consumed = true;
        if (action == MotionEvent.ACTION_UP) {
          link[0].onClick(widget);
        } else if (action == MotionEvent.ACTION_DOWN) {
          Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
        }
      } else {
        Selection.removeSelection(buffer);
        consumed = false;
      }
    }

    // Unconsumed events, including moves and touches away from links, go to the scrolling
    // behaviour.
    if (!consumed) {
      return super.onTouchEvent(widget, buffer, event);
    } else {
      return true;
    }
  }
}
