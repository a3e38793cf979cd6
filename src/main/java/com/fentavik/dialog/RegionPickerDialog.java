/*
 * Shows a full-screen, animated popup around a RegionPicker and reports the chosen province and
 * city through OnRegionSelectedListener. Confirm reads the names and ids from the picker, notifies
 * the listener and closes the popup. Cancel and the close area only close it. setDefaultRegion
 * forwards a preselection to the picker, which is found during construction, so it may be called
 * any time after the constructor returns.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.widget.BasePopupWindow;
import com.fentavik.R;

public class RegionPickerDialog extends BasePopupWindow {

   private View view;
   private RegionPicker picker;
   private TextView confirmView;
   private TextView cancelView;
   private RelativeLayout closeView;

   private Context context;
   private OnRegionSelectedListener listener;

   /**
    * These hold the last confirmed selection and are overwritten on every confirm.
    */
   private int provinceIndex;
   private int cityIndex;
   private String provinceName = "";
   private String cityName = "";

   public RegionPickerDialog(Context context) {
      this.context = context;
      view = LayoutInflater.from(context).inflate(R.layout.region_picker_dialog,
            null, false);
      super.setContentView(view);
      setAnimationStyle(R.style.citypicker_Animation);
      initViews();
      setHeight(WindowManager.LayoutParams.MATCH_PARENT);
      setWidth(WindowManager.LayoutParams.MATCH_PARENT);
   }

   private void initViews() {
      picker = (RegionPicker) view.findViewById(R.id.region_picker);
      confirmView = (TextView) view.findViewById(R.id.confirm);
      cancelView = (TextView) view.findViewById(R.id.cancel);
      closeView = (RelativeLayout) view.findViewById(R.id.rl_close_view);

      confirmView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The region ids are looked up again from the chosen names, so both ids and names
            // come from the same selection.
            provinceName = picker.getPrivinceName();
            cityName = picker.getCityName();
            provinceIndex = picker.getProvinceId(provinceName);
            cityIndex = picker.getCityId(cityName);
            if (listener != null) {
               listener.onRegionSelected(provinceIndex, cityIndex, provinceName,
                     cityName);
            }
            // The popup closes on confirm whether or not a listener is set.
            dismiss();
         }
      });
      cancelView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
      // The close area dismisses exactly like cancel, without notifying the listener.
      closeView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
   }

   public interface OnRegionSelectedListener {
      void onRegionSelected(int provinceIndex, int cityIndex, String province,
            String city);
   }

   /***
    * 选中事件的回调，选中具体区域的时候触发
    * 
    * @param listener
    */
   public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
      this.listener = listener;
   }
   
   /**
    * Both strings are passed unchanged to RegionPicker.setSelection. This only sets what the
    * picker shows, and the listener is not called until confirm.
    */
   public void setDefaultRegion(String provinceCityStr,String currentCity) {
      picker.setSelection(provinceCityStr,currentCity);
   }

}
