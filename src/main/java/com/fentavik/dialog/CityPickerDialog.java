/*
 * Full-screen popup around a CityPicker view that lets the user confirm or dismiss an address
 * choice. The constructor inflates the layout, sets the animation style and the size, and wires
 * three buttons. Confirm reads the province, city and county names from the picker, stores them,
 * passes them to the registered listener and dismisses. Cancel and the close area only dismiss.
 * setAddress forwards a preset address to the picker and can be called any time after
 * construction.
 */
package com.fentavik.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.widget.BasePopupWindow;
import com.fentavik.R;
import com.fentavik.view.citypicker.CityPicker;

public class CityPickerDialog extends BasePopupWindow {
    private View contentView;
    private RelativeLayout closeView;
    private CityPicker cityPicker;
    private TextView cancelView;
    private TextView confirmView;
    private OnAddressSelectedListener listener;
    private Context context;
    private String province = "";
    private String city = "";
    private String county = "";

    public CityPickerDialog(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's own layout attributes are not applied; the
        // MATCH_PARENT width and height set below decide the popup's size.
        contentView = LayoutInflater.from(context).inflate(R.layout.citypicker_layout, null, false);
        super.setContentView(contentView);
        //加载动画
        setAnimationStyle(R.style.citypicker_Animation);
        // 初始化title 、pv选择器、确定取消按钮等
        initViews();
        // 设置高度
        this.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        // 设置宽度
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
    }

    private void initViews() {
        // Every lookup here searches contentView, so initViews must run after the layout has been
        // inflated.
        cityPicker = (CityPicker) contentView.findViewById(R.id.citypicker);
        confirmView = (TextView) contentView.findViewById(R.id.confirm);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        closeView = (RelativeLayout) contentView.findViewById(R.id.rl_close_view);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                province = cityPicker.getPrivinceName();
                city = cityPicker.getCityName();
                county = cityPicker.getCountryName();

                // With no listener set, the names are still stored in the fields and the popup
                // still closes.
                if (listener != null) {
                    listener.onAddressSelected(province,city,county);
                }
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city, String county);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, but confirm still closes
     * the popup.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setAddress(String province,String city,String county) {
        cityPicker.updateAddress(province,city,county);
    }
}
