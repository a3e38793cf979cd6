/*
 * Builds a two-row grid of industry entries from the "industry" name array and the "industryIcon"
 * drawable array in the arguments. Each cell is a fifth of the screen wide. The first five entries
 * fill the top row and the rest go in the second row. Tapping a cell converts its name with
 * IndustryCodeTable and sends the broadcast "action.key.tab.change" with the result as
 * "industryId".
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.dict.IndustryCodeTable;
import com.fentavik.utils.DisplayUtils;

public class IndustryFragment extends BaseFragment {


    /**
     * 行业名称数组
     */
    private String[] industryNames = null;

    /**
     * 行业图标
     */
    private int[] industryIcons = null;

    private LinearLayout container;//添加行业容器


    private void buildIndustryGrid() {
        if (container == null)
            return;

        // Clears earlier content so a rebuild does not duplicate rows.
        container.removeAllViews();

        if (industryNames != null && industryNames.length > 0) {
            int length = industryNames.length;
            // Example: a 1080 px wide screen gives cells 216 px wide.
            int width = DisplayUtils.getScreenWidth(getActivity()) / 5;
            LinearLayout firstLayout = new LinearLayout(getActivity());
            LinearLayout secondLayout = new LinearLayout(getActivity());
            // Both rows are one cell width plus 20dp tall.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    width + DisplayUtils.dpToPx(20));
            container.addView(firstLayout,layoutParams);
            container.addView(secondLayout,layoutParams);
            for (int i = 0; i < length; i++) {
                final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.industry_item_layout, null, false);
                ImageView itemIcon = (ImageView) itemView.findViewById(R.id.iv_industry_icon);
                itemIcon.setImageResource(industryIcons[i]);
                TextView introduce = (TextView) itemView.findViewById(R.id.tv_industry_text);
                introduce.setText(industryNames[i]);


                ViewGroup.LayoutParams laParams = itemIcon.getLayoutParams();
                // Icon width is the cell width minus 10dp, and its height is 10dp less again.
                // Example: 216 px cells at 3 px per dp give a 186 x 156 px icon.
                laParams.width = width - DisplayUtils.dpToPx(10);
                laParams.height = laParams.width - DisplayUtils.dpToPx(10);
                itemView.setLayoutParams(laParams);

                laParams = introduce.getLayoutParams();
                laParams.width = width;
                // The label spans the full cell width at a fixed 25dp height.
                laParams.height = laParams.height = DisplayUtils.dpToPx(25);

                introduce.setLayoutParams(laParams);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,width+DisplayUtils.dpToPx(30));
                // Indices 0 to 4 go in the first row; every later index, however many there are,
                // goes in the second row.
                if(i<5){
                    firstLayout.addView(itemView,params);
                }else {
                    secondLayout.addView(itemView,params);
                }

                // Copied into a final local so the click listener keeps this cell's name.
                final String industryName = industryNames[i];
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击行业入口,广播切换到对应行业
                        String industryId = IndustryCodeTable.toIndustryCode(industryName);

                        Intent intent = new Intent("action.key.tab.change");
                        intent.putExtra("industryId", industryId);
                        getActivity().sendBroadcast(intent);
                    }
                });
            }
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_linearlayout_h, null, false);
        this.container =(LinearLayout) rootView.findViewById(R.id.ll_linearlayout);

        Bundle bundle = getArguments();
        // getArguments() must not be null here.
        industryNames = bundle.getStringArray("industry");
        industryIcons = bundle.getIntArray("industryIcon");

        // The grid is built only when both arrays are present; otherwise the container stays
        // empty.
        if (industryNames != null && industryIcons != null) {
            buildIndustryGrid();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
