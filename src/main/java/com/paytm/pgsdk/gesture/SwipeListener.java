package com.paytm.pgsdk.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.paytm.pgsdk.assist.ui.AssistFragment;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener {

   public AssistFragment pager;

   @Override
   public boolean onDown(MotionEvent e) {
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
      // Upward fling when the gesture ends above where it started
      if (e1.getY() > e2.getY()) {
         pager.onSwipeUp();
      } else {
         pager.onSwipeDown();
      }

      return false;
   }

   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                 float distanceY) {
      return false;
   }


}
