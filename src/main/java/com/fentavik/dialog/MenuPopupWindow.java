/*
 * Builds a fixed-width dropdown menu whose rows each show a label and an icon, listed by an inner
 * adapter backed by the arrays passed in. The row count comes from itemIds, and labels and iconIds
 * are read at the same position, so both must be at least as long as itemIds. Each row's container
 * gets its own click listener. That listener forwards the row position to the one set through
 * setOnItemClickListener and then closes the menu.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentavik.R;
import com.fentavik.utils.DisplayUtils;

public class MenuPopupWindow extends PopupWindow {
   View contentView;
   private ListView listView;
   private String[] labels;
   private int[] iconIds;
   AdapterView.OnItemClickListener itemClickListener;
   int[] itemIds;
   Context context;
   private MenuAdapter adapter;

   public MenuPopupWindow(Context context, String[] ms, int[] itemIds) {
      this.itemIds = itemIds;
      this.context = context;
      this.labels = ms;
      contentView = View.inflate(context, R.layout.single_listview, null);
      contentView.setBackgroundResource(R.color.theme_color);
      listView = (ListView) contentView.findViewById(R.id.comListView);
      adapter = new MenuAdapter();
      listView.setAdapter(adapter);
      // Until setIcons is called, the item id array also serves as the icon resource array, so
      // each row's icon is its item id.
      this.iconIds = itemIds;
      super.setContentView(contentView);
      // Height is 50 dp for each entry of iconIds, so three items give 150 dp before conversion to
      // pixels. Width is fixed at 150 dp.
      this.setHeight(DisplayUtils.dpToPx(this.context, iconIds.length * 50));
      this.setWidth(DisplayUtils.dpToPx(this.context, 150.0F));
      this.setFocusable(true);
      this.setOutsideTouchable(true);
      this.setBackgroundDrawable(new ColorDrawable(0));
   }

   public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
      this.itemClickListener = l;
      // The listener is also stored because row taps go through ItemClickListener, which calls it
      // directly instead of going through the ListView.
      listView.setOnItemClickListener(itemClickListener);
   }

   public void setIcons(int[] iconIds) {
      this.iconIds = iconIds;
      // Only the icons change here, and the height set in the constructor is not recalculated. The
      // new array still needs an entry for every itemIds position that getView reads.
      if (adapter != null)
         adapter.notifyDataSetChanged();
   }

   public class MenuAdapter extends BaseAdapter {
      @Override
      public int getCount() {
         return itemIds.length;
      }

      @Override
      public Object getItem(int position) {
         return itemIds[position];
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
         if (null == convertView) {
            convertView = View.inflate(context,
                  R.layout.title_menu_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
         } else {
            holder = (ViewHolder) convertView.getTag();
         }
         // Appending "" turns a null label into the text "null" instead of passing null.
         holder.label.setText(labels[position] + "");
         holder.label.setTextColor(context.getResources().getColor(R.color.white));
         // A new listener is built on every bind and captures this row's position, so a recycled
         // view reports the position it currently shows.
         holder.container.setOnClickListener(new ItemClickListener(position));
         holder.icon.setImageResource(iconIds[position]);
         return convertView;
      }

      private class ViewHolder {
         LinearLayout container;
         Button label;
         ImageView icon;

         public ViewHolder(View v) {
            container = (LinearLayout) v.findViewById(R.id.ll_menu_spinner);
            label = (Button) v.findViewById(R.id.label);
            icon = (ImageView) v.findViewById(R.id.icon);
         }
      }

   }

   private class ItemClickListener implements View.OnClickListener {
      int position;

      public ItemClickListener(int position) {
         this.position = position;
      }

      @Override
      public void onClick(View view) {
         // With no listener set, a row tap does nothing and the menu stays open.
         if (null != itemClickListener) {
            // The id argument is always 0, not the value from the adapter's getItemId.
            itemClickListener.onItemClick(listView, view, position, 0);
            MenuPopupWindow.this.dismiss();
         }
      }
   }
}
