/*
 * Shows a prompt with an optional title and message and two buttons, left to cancel and right to
 * confirm, and reports both through one ResultCallback. The constructors and setters only store
 * text, color and callback in fields. The views are built from these fields in onCreate, so the
 * setters must be called before the dialog is first shown for their values to appear.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.callback.ResultCallback;

public class PromptDialog extends BaseDialog {

   private TextView titleView;
   private TextView contentView;
   private TextView leftButton;
   private TextView rightButton;

   private String title = "";
   private String content = "";
   private String leftText = "";
   private String rightText = "";

   /**
    * Zero means the layout's own color is kept, so a color value of 0 can never be applied.
    * leftTextColor has no setter and stays 0.
    */
   private int leftTextColor = 0;
   private int rightTextColor = 0;

   private Context context;

   private ResultCallback listener;

   public PromptDialog(Context context) {
      super(context);
      this.context = context;
   }

   public PromptDialog(Context context, String title, String content, String leftText, String rightText) {
      super(context);
      this.context = context;
      this.title = title;
      this.content = content;
      this.leftText = leftText;
      this.rightText = rightText;
   }

   /**
    * Runs from onCreate. The title and content views are hidden when their text is null or empty,
    * while the button texts are set exactly as stored.
    */
   private void initViews() {
      final View view = LayoutInflater.from(context).inflate(
            R.layout.prompt_dialog, null, false);
      setContentView(view);

      titleView = (TextView) view.findViewById(R.id.tv_prompt_title);
      contentView = (TextView) view.findViewById(R.id.tv_prompt_content);
      leftButton = (TextView) view.findViewById(R.id.tv_prompt_left);
      rightButton = (TextView) view.findViewById(R.id.tv_prompt_right);

      leftButton.setText(leftText);
      rightButton.setText(rightText);
      if (leftTextColor != 0)
         leftButton.setTextColor(leftTextColor);
      if (rightTextColor != 0)
         rightButton.setTextColor(rightTextColor);

      if (!TextUtils.isEmpty(title)) {
         titleView.setVisibility(View.VISIBLE);
         titleView.setText(title);
      } else {
         titleView.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(content)) {
         contentView.setVisibility(View.VISIBLE);
         contentView.setText(content);
      } else {
         contentView.setVisibility(View.GONE);
      }

      leftButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Without a listener the button neither reports nor dismisses, so the dialog stays
            // open.
            if (listener != null) {// 取消
               listener.cancel();
               dismiss();
            }
         }
      });

      rightButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (listener != null) {
               // The confirm result carries an empty Bundle, so the caller learns only that the
               // right button was pressed.
               listener.onResult(new Bundle());
               dismiss();
            }
         }
      });
   }

   /**
    * @param content
    *            the content to set
    */
   public void setContent(String content) {
      this.content = content;
   }

   /**
    * @param leftText
    *            the leftText to set
    */
   public void setLeftText(String leftText) {
      this.leftText = leftText;
   }

   /**
    * @param listener
    *            the listener to set
    */
   public void setListener(ResultCallback listener) {
      this.listener = listener;
   }

   /**
    * @param rightText
    *            the rightText to set
    */
   public void setRightText(String rightText) {
      this.rightText = rightText;
   }

   /**
    * @param rightTextColor
    *            the rightTextColor to set
    */
   public void setRightTextColor(int rightTextColor) {
      this.rightTextColor = rightTextColor;
   }

   /**
    * @param title
    *            the title to set
    */
   public void setTitleText(String title) {
      this.title = title;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initViews();
   }
}
