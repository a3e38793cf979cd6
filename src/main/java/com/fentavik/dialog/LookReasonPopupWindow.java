/*
 * Shows a full-width popup with a time, a state and a reason text, which are taken once in the
 * constructor and written into the inflated layout by initViews. Tapping either the touch area or
 * the confirm view closes it through the one shared onClick.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velmetia.middleplugin.widget.BasePopupWindow;
import com.fentavik.R;
import com.fentavik.utils.DisplayUtils;

public class LookReasonPopupWindow extends BasePopupWindow implements
      View.OnClickListener {

   private View contentView;

   private TextView timeView;
   private TextView stateView;
   private TextView reasonView;
   private TextView confirmView;

   private String time = "";
   private String state = "";
   private String reason = "";

   private Context context;

   public LookReasonPopupWindow(Context context, String time, String state,
         String reason) {
      this.context = context;
      this.time = time;
      this.state = state;
      this.reason = reason;
      contentView = View.inflate(context, R.layout.look_reason_popupwindow,
            null);
      super.setContentView(contentView);
      initViews();
      setBackgroundDrawable(null);
      setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
      setWidth(DisplayUtils.getScreenWidth(this.context));
      setFocusable(true);
      setOutsideTouchable(true);
      // The input-method mode and ADJUST_RESIZE let a soft keyboard resize the window instead of
      // covering it.
      setInputMethodMode(INPUT_METHOD_NEEDED);
      setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

   }

   private void initViews() {
      contentView.findViewById(R.id.touch_view).setOnClickListener(this);
      timeView = (TextView) contentView.findViewById(R.id.tv_time);
      stateView = (TextView) contentView.findViewById(R.id.tv_state);
      reasonView = (TextView) contentView.findViewById(R.id.tv_reason);
      confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
      confirmView.setOnClickListener(this);

      // TextUtils.isEmpty treats null and "" alike, so a null argument leaves the view blank
      // rather than passing null to setText.
      if (!TextUtils.isEmpty(time))
         timeView.setText(time);
      else
         timeView.setText("");
      if (!TextUtils.isEmpty(state))
         stateView.setText(state);
      else
         stateView.setText("");
      if (!TextUtils.isEmpty(reason))
         reasonView.setText(reason);
      else
         reasonView.setText("");
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      // Only the touch view and the confirm view register this listener in initViews, and any
      // other id is ignored.
      if (id == R.id.touch_view || id == R.id.tv_confirm) {
         this.dismiss();
      }
   }

}
