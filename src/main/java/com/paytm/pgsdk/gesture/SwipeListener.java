/*
 * Forwards mostly vertical flings to an assist fragment as swipe-up or swipe-down calls, and
 * reports every gesture callback as not consumed.
 */
package com.paytm.pgsdk.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.paytm.pgsdk.assist.ui.AssistFragment;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener {

   public AssistFragment pager;

   @Override
   public boolean onDown(MotionEvent e) {
      // Returning false makes the detector report the down event as not consumed to its caller.
      return false;
   }

   @Override
   public void onShowPress(MotionEvent e) {
   }

   public SwipeListener(AssistFragment pager) {
      this.pager = pager;
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                 float velocityY) {
      // Only a mostly vertical fling is a swipe; upward when the gesture ends above where it started
      if (Math.abs(e2.getY() - e1.getY()) <= Math.abs(e2.getX() - e1.getX())) {
         return false;
      }
      if (e1.getY() > e2.getY()) {
         pager.onSwipeUp();
      } else {
         pager.onSwipeDown();
      }

      // Returns false even after a swipe has been dispatched, so the fling is reported as not
      // consumed.
      return false;
   }

   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                 float distanceY) {
      return false;
   }


}
