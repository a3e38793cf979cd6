/*
 * Lays out a list of strings as tappable rounded tags that flow left to right inside a
 * RelativeLayout, wrapping to a new row when the current row has too little width left. It tracks
 * either one selected position or a set of selected positions. populateSeenItRow resets the flow
 * counters and builds each tag through addSeenItText, which sizes the tag and hands it to
 * setSeenItLayoutParams for placement. Taps arrive in onClick, which updates the selection,
 * repaints the tags and reports to the matching callback.
 */
package com.fentavik.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TextPopulator implements View.OnClickListener {
    private String TAG = "TextPopulator";
    private RelativeLayout parentLayout;
    private int TEXT_LIMIT_WIDTH = 100;
    private int imaxTextWidth = 0;
    private List<String> list = new ArrayList<>();
    /**
     * Width already used on the current row, in pixels, including each tag's left margin; it is
     * reset on each populate and on each wrap.
     */
    private int widthCount = 0;
    /**
     * Number of tags on the current row, counting the one being placed; setSeenItLayoutParams uses
     * it to find the row's first tag.
     */
    private int rowCount = 0;
    private Context context;
    private int windowsWidth = 0;
    /**
     * Single-select position, where -1 means nothing is selected.
     */
    private int selectPos = -1;
    /**
     * Inflated tags indexed by list position, kept so the selection can be repainted without
     * rebuilding the layout.
     */
    private View[] views;
    private SelectInterface callBack;
    private MulSelectInterface mulCallBack;
    private boolean mulSelect;
    /**
     * Multi-select positions, stored as decimal strings in tap order.
     */
    private ArrayList<String> hasSelect = new ArrayList<>();

    public TextPopulator(Context context, SelectInterface callBack) {
        this.context = context;
        this.callBack = callBack;
        TEXT_LIMIT_WIDTH = DisplayUtils.dpToPx(context, 50.0F);
    }

    public TextPopulator(Context context, boolean mulSelect) {
        this.context = context;
        this.mulSelect = mulSelect;
        TEXT_LIMIT_WIDTH = DisplayUtils.dpToPx(context, 50.0F);
    }

    private void addSeenItText(RelativeLayout myrl, String text, int position) {
        int textWidth = (int) DisplayUtils.getTextWidthDp(context, text, 14.0F);
        // A tag is never narrower than TEXT_LIMIT_WIDTH, and 10dp of padding is then added on each
        // side. marginWidth2 also adds the 10dp left margin. If dpToPx returns 100 for 50dp and 20
        // for 10dp, an 80px text becomes 100+40=140 wide and takes 160 of the row.
        imaxTextWidth = textWidth <= TEXT_LIMIT_WIDTH ? TEXT_LIMIT_WIDTH : textWidth;
        imaxTextWidth = imaxTextWidth + DisplayUtils.dpToPx(context, 10.0F) * 2;
        int marginWidth2 = imaxTextWidth + DisplayUtils.dpToPx(context, 10.0F);
        // Counted before placement, so the current tag is included when the row start is computed.
        rowCount++;
        View view = LayoutInflater.from(context).inflate(R.layout.single_gray_bg_textview, null, false);
        views[position] = view;
        TextView tv = (TextView) view.findViewById(R.id.tv_single_text);
        boolean isSelected = false;
        if (mulSelect) {
            if (hasSelect.contains("" + position)) {
                isSelected = true;
            }
        } else {
            isSelected = selectPos == position;
        }

        if (isSelected) {//选中
            view.findViewById(R.id.iv_bottom_tap).setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.pink_round_5_bg);
        } else {
            view.findViewById(R.id.iv_bottom_tap).setVisibility(View.GONE);
            tv.setBackgroundResource(R.drawable.gray_round_5_bg);
        }
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        LayoutParams rll = (LayoutParams) tv.getLayoutParams();
        rll.width = imaxTextWidth;
        tv.setLayoutParams(rll);
        myrl.addView(view);
        setSeenItLayoutParams(view, marginWidth2, position);
        view.setTag(position);
        view.setOnClickListener(this);
    }

    /**
     * Joins hasSelect with commas in tap order, so selecting 2 then 0 gives "2,0"; an empty
     * selection gives an empty string.
     */
    private String getMulSelectKey() {
        int countC = hasSelect.size();
        String key = "";
        for (int i = 0; i < countC; i++) {
            key = key + hasSelect.get(i) + ",";
        }
        if (key.length() > 0) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    private void setSeenItLayoutParams(View view, int marginWidth, int position) {
        LayoutParams rll = (LayoutParams) view.getLayoutParams();
        // Ids are position+1, so the previous tag's id equals the current position.
        view.setId(position + 1);
        // 当前行剩余宽度不足时换行,否则排在上一个的右边
        if (windowsWidth - widthCount < marginWidth) {
            if (position == 0) {
                rll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                // rowCount includes this tag, so position+2-rowCount is the id of the previous
                // row's first tag. With tags 0 to 2 on row one and tag 3 wrapping, rowCount is 4
                // and the anchor is id 1, which is tag 0.
                rll.addRule(RelativeLayout.BELOW, position + 2 - rowCount);
                rowCount = 1;
                widthCount = marginWidth;
            }
            rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            widthCount = widthCount + marginWidth;
            rll.addRule(RelativeLayout.ALIGN_TOP, position);
            rll.addRule(RelativeLayout.RIGHT_OF, position);
        }
        rll.leftMargin = DisplayUtils.dpToPx(context, 10.0F);
        rll.bottomMargin = DisplayUtils.dpToPx(context, 10.0F);
        view.setLayoutParams(rll);
    }

    /**
     * Resets both selection modes and greys every tag. It relies on the text view being child 0
     * and the marker being child 1 of each inflated tag, the same order setSelectPos and
     * updateSelect assume.
     */
    public void clearSelect() {
        selectPos = -1;
        hasSelect.clear();
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                ViewGroup vg = (ViewGroup) views[i];
                vg.getChildAt(0).setBackgroundResource(R.drawable.gray_round_5_bg);
                vg.getChildAt(1).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Integer pos = (Integer) v.getTag();
        if (mulSelect) {
            if (hasSelect.contains("" + pos)) {
                hasSelect.remove("" + pos);
            } else {
                hasSelect.add("" + pos);
            }
            if (mulCallBack != null) {
                mulCallBack.select(getMulSelectKey());
            }
            updateSelect();
        } else {
            // Single-select repaints first, then reports the position.
            setSelectPos(pos);
            if (callBack != null) callBack.select(pos);
        }
    }

    public void populateSeenItRow(RelativeLayout myrl, List<String> list) {
        this.parentLayout = myrl;
        myrl.removeAllViews();
        widthCount = 0;
        rowCount = 0;
        if (list != null && list.size() > 0) {
            this.list = list;
            int count = list.size();
            // Usable row width is the screen width less 60dp.
            windowsWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 60.0F);
            views = new View[count];
            for (int i = 0; i < count; i++) {
                addSeenItText(myrl, list.get(i), i);
            }
        }
    }

    public void setMulSelectInterface(MulSelectInterface mulCallBack) {
        this.mulCallBack = mulCallBack;
    }

    /**
     * Adds each comma-separated piece to hasSelect without clearing earlier entries, then
     * repaints. Only pieces that match a position written as a decimal string get highlighted.
     */
    public void setSelect(String select) {
        String[] s = select.split(",");
        for (int i = 0; i < s.length; i++) {
            hasSelect.add(s[i]);
        }
        updateSelect();
    }

    public void setSelectPos(int position) {
        selectPos = position;
        // A position of -1 passes this check and greys every tag; a position past the end leaves
        // the tags unchanged.
        if (views != null && views.length > selectPos) {
            for (int i = 0; i < views.length; i++) {
                if (position == i) {
                    ViewGroup vg = (ViewGroup) views[i];
                    vg.getChildAt(0).setBackgroundResource(R.drawable.pink_round_5_bg);
                    vg.getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    ViewGroup vg = (ViewGroup) views[i];
                    vg.getChildAt(0).setBackgroundResource(R.drawable.gray_round_5_bg);
                    vg.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Repaints from hasSelect alone, whatever the mode.
     */
    public void updateSelect() {
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                if (hasSelect.contains("" + i)) {
                    ViewGroup vg = (ViewGroup) views[i];
                    vg.getChildAt(0).setBackgroundResource(R.drawable.pink_round_5_bg);
                    vg.getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    ViewGroup vg = (ViewGroup) views[i];
                    vg.getChildAt(0).setBackgroundResource(R.drawable.gray_round_5_bg);
                    vg.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    }

    public interface SelectInterface {
        public void select(int pos);
    }
    public interface MulSelectInterface {
        public void select(String key);
    }

}
