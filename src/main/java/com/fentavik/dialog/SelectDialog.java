/*
 * Shows a titled list of strings and reports the tapped row's position and text through
 * OnItemSelectListener, then closes. The title and items are stored by setters and bound to the
 * views only in onCreate, so they must be set before the dialog is first shown.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.select.StringArrayAdapter;

public class SelectDialog extends BaseDialog implements
      AdapterView.OnItemClickListener {

   private TextView titleView;
   private ListView listView;

   private String title = "";
   private String[] items;

   private StringArrayAdapter adapter;
   private Context context;

   private OnItemSelectListener listener;

   public SelectDialog(Context context) {
      super(context);
      this.context = context;
      // Touching outside the dialog cancels it without any selection callback.
      this.setCanceledOnTouchOutside(true);
   }

   private void initViews() {
      final View view = LayoutInflater.from(context).inflate(
            R.layout.multi_video_select_layout, null, false);
      setContentView(view);
      titleView = (TextView) view.findViewById(R.id.tv_select_title);
      listView = (ListView) view.findViewById(R.id.lv_select_list);

      titleView.setText(title);
      adapter = new StringArrayAdapter(context);
      // items is still null here unless setItems ran before the dialog was shown.
      adapter.setItems(items);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(this);
   }

   /**
    * @param items
    *            the items to set
    */
   public void setItems(String[] items) {
      this.items = items;
   }

   /**
    * 选择的回调
    */
   public interface OnItemSelectListener {
      public void onItemSelected(int position, String item);
   }

   /**
    * @param listener
    *            the listener to set
    */
   public void setOnItemSelectListener(OnItemSelectListener listener) {
      this.listener = listener;
   }

   public void setDialogTitle(String title) {
      this.title = title;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initViews();
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position,
         long id) {
      // The text is read back from the adapter, so it matches the row displayed at that position.
      String item = (String) adapter.getItem(position);
      if (listener != null) {
         listener.onItemSelected(position, item);
      }
      // The dialog closes after every tap, even when no listener is set.
      this.dismiss();
   }
}
