/*
 * Backs a ListView of the user's collected items of one kind: technology achievements, experts,
 * colleges or investment demands. The kind is fixed by the collectType string given at
 * construction. getView derives the row type from that string, then inflates the matching layout
 * and caches its holder, or recovers the holder from a recycled view's tag. It then fills the row
 * from the CollectInfo at that position. A tap on a row rebuilds a kind-specific model from the
 * flat CollectInfo and starts the matching detail screen with the id, the list position and that
 * model. Records accumulate through addItems and leave through removeItem, and each call redraws
 * the list.
 */
package com.fentavik.collect.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.CollectInfo;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.protocol.data.mode.ResExpertInfo;

import java.util.ArrayList;

public class CollectListAdapter extends BaseAdapter {

    /**
     * Every loaded record in display order; getCount, getItem and removeItem all index into it,
     * and it starts empty rather than null.
     */
    private ArrayList<CollectInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed for the adapter's lifetime, so every row in one list gets the same view type.
     */
    private String collectType;
    /**
     * Values returned by getItemViewType; both switches in getView use them to pick the layout and
     * the holder.
     */
    private final int TYPE_TEC = 0;
    private final int TYPE_EXPERT = 1;
    private final int TYPE_COLLEGE = 2;
    private final int TYPE_INVEST = 3;

    public CollectListAdapter(Context context, String collectType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.collectType = collectType;
    }

    /**
     * Removes by list index and redraws; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they shift whenever removeItem deletes an earlier entry.
        return position;
    }

    /**
     * Ignores position and depends only on collectType, so a single list never mixes layouts.
     */
    @Override
    public int getItemViewType(int position) {
        if ("tec".equals(collectType)) {
            return TYPE_TEC;
        } else if ("expert".equals(collectType)) {
            return TYPE_EXPERT;
        } else if ("collge".equals(collectType)) {
            return TYPE_COLLEGE;
        } else if ("invest".equals(collectType)) {
            return TYPE_INVEST;
        } else {
            // An unrecognised collectType falls back to BaseAdapter's value of 0, which equals
            // TYPE_TEC, so such rows render as achievements.
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches the row type gets assigned below; the other three stay null
        // and are never read.
        ExpertViewHolder expertViewHolder = null;
        DemandViewHolder demandViewHolder = null;
        CollegeViewHolder collegeViewHolder = null;
        TecViewHolder tecViewHolder = null;

        int type = getItemViewType(position);

        // With no view to reuse, inflate the type's layout, look up its child views once and store
        // the holder as the view's tag.
        if (convertView == null) {
            switch (type) {
                case TYPE_TEC:
                    tecViewHolder = new TecViewHolder();
                    convertView = inflater.inflate(R.layout.res_achievement_item_layout, null, false);
                    tecViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.touch_helper_item);
                    tecViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_achievements_title);
                    tecViewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_achievements_type);
                    tecViewHolder.maturityView = (TextView) convertView.findViewById(R.id.tv_achievements_maturity);
                    tecViewHolder.industryView = (TextView) convertView.findViewById(R.id.tv_industry);
                    convertView.setTag(tecViewHolder);
                    break;
                case TYPE_EXPERT:
                    expertViewHolder = new ExpertViewHolder();
                    convertView = inflater.inflate(R.layout.experts_list_item, null, false);
                    expertViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.touch_helper_item);
                    expertViewHolder.photoView = (CircleImageView) convertView.findViewById(R.id.cv_experts_list_photo);
                    expertViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_experts_list_name);
                    expertViewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_experts_list_adress);
                    expertViewHolder.worksView = (TextView) convertView.findViewById(R.id.tv_experts_list_works);
                    expertViewHolder.workFieldView = (TextView) convertView.findViewById(R.id.tv_work_field);
                    expertViewHolder.companyNameView = (TextView) convertView.findViewById(R.id.tv_companyname);
                    convertView.setTag(expertViewHolder);
                    break;
                case TYPE_COLLEGE:
                    collegeViewHolder = new CollegeViewHolder();
                    convertView = inflater.inflate(R.layout.res_college_item_layout, null, false);
                    collegeViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.touch_helper_item);
                    collegeViewHolder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_college_icon);
                    collegeViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_college_name);
                    collegeViewHolder.researchFieldView = (TextView) convertView.findViewById(R.id.tv_research_field);
                    collegeViewHolder.provinceView = (TextView) convertView.findViewById(R.id.tv_province);
                    collegeViewHolder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
                    collegeViewHolder.achievementNumView = (TextView) convertView.findViewById(R.id.tv_achievement_num);
                    collegeViewHolder.expertNumView = (TextView) convertView.findViewById(R.id.tv_expert_num);
                    collegeViewHolder.testNumView = (TextView) convertView.findViewById(R.id.tv_test_num);
                    convertView.setTag(collegeViewHolder);
                    break;
                case TYPE_INVEST:
                    demandViewHolder = new DemandViewHolder();
                    convertView = inflater.inflate(R.layout.demands_list_item, null, false);
                    demandViewHolder.itemLayout = convertView.findViewById(R.id.touch_helper_item);
                    demandViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_demands_list_title);
                    demandViewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_demands_list_adress);
                    demandViewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_demands_list_price);
                    demandViewHolder.industryView = (TextView) convertView.findViewById(R.id.tv_industry);
                    convertView.setTag(demandViewHolder);
                    break;
            }
        } else {
            // Reuse path: the tag was set by the inflate branch for this same type, because the
            // type cannot change within one adapter.
            switch (type) {
                case TYPE_TEC:
                    tecViewHolder = (TecViewHolder) convertView.getTag();
                    break;
                case TYPE_EXPERT:
                    expertViewHolder = (ExpertViewHolder) convertView.getTag();
                    break;
                case TYPE_COLLEGE:
                    collegeViewHolder = (CollegeViewHolder) convertView.getTag();
                    break;
                case TYPE_INVEST:
                    demandViewHolder = (DemandViewHolder) convertView.getTag();
                    break;
            }
        }

        // A null record skips binding, so the row keeps its previous text and click listener.
        final CollectInfo info = (CollectInfo) getItem(position);

        if (null != info) {
            switch (type) {
                case TYPE_TEC:
                    // Empty or null text is written as an empty string, so a recycled row never
                    // keeps the previous record's value.
                    if (!TextUtils.isEmpty(info.title)) {
                        tecViewHolder.titleView.setText(info.title);
                    } else {
                        tecViewHolder.titleView.setText("");
                    }

                    if (!TextUtils.isEmpty(info.maturityDesc)) {
                        tecViewHolder.maturityView.setText(info.maturityDesc);
                    } else {
                        tecViewHolder.maturityView.setText("");
                    }

                    if (!TextUtils.isEmpty(info.patentTypeDesc)) {
                        tecViewHolder.typeView.setText(info.patentTypeDesc);
                    } else {
                        tecViewHolder.typeView.setText("");
                    }

                    if (!TextUtils.isEmpty(info.industry)) {
                        tecViewHolder.industryView.setText(info.industry);
                    } else {
                        tecViewHolder.industryView.setText("");
                    }

                    tecViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAchievementDetail(info, position);
                        }
                    });

                    break;
                case TYPE_EXPERT:
                    // The label text, the label colour and the subject colour are set again on
                    // every bind, not only when the row is inflated.
                    expertViewHolder.workFieldView.setText(context.getResources().getString(R.string.research_field));
                    expertViewHolder.workFieldView.setTextColor(context.getResources().getColor(R.color.content_text_color));
                    expertViewHolder.worksView.setTextColor(context.getResources().getColor(R.color.domain_word_color));
                    if (!TextUtils.isEmpty(info.showName)) {
                        expertViewHolder.nameView.setText(info.showName);
                    } else {
                        expertViewHolder.nameView.setText("");
                    }

                    if (!TextUtils.isEmpty(info.companyname)) {
                        // The company name is wrapped in parentheses, e.g. "ABC" is shown as
                        // "(ABC)".
                        expertViewHolder.companyNameView.setText("(" + info.companyname + ")");
                    } else {
                        expertViewHolder.companyNameView.setText("");
                    }

                    if (!TextUtils.isEmpty(info.subject)) {
                        expertViewHolder.worksView.setText(info.subject);
                    } else {
                        expertViewHolder.worksView.setText("");
                    }

                    // The address is hidden only when both province and city are empty; if just
                    // one is set, the text is the two values joined by a space.
                    if (!TextUtils.isEmpty(info.province) || !TextUtils.isEmpty(info.city)) {
                        expertViewHolder.addressView.setVisibility(View.VISIBLE);
                        expertViewHolder.addressView.setText(info.province + " " + info.city);
                    } else {
                        expertViewHolder.addressView.setVisibility(View.GONE);
                    }

                    // The photo is loaded on every bind, so a recycled row's previous image is
                    // replaced.
                    ImageLoader.getInstance().loadFaceImage(info.facePhoto, expertViewHolder.photoView);


                    expertViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openExpertDetail(info, position);
                        }
                    });

                    break;
                case TYPE_COLLEGE:
                    ImageLoader.getInstance().loadFaceImage(info.facePhoto, collegeViewHolder.iconView);

                    // College fields are set with no empty checks, unlike the achievement and
                    // expert branches.
                    collegeViewHolder.nameView.setText(info.collegeName);
                    collegeViewHolder.researchFieldView.setText(info.subject);
                    collegeViewHolder.achievementNumView.setText(info.tecNum);
                    // Expert and lab counts go through String.valueOf before setText.
                    collegeViewHolder.expertNumView.setText(String.valueOf(info.expertNum));
                    collegeViewHolder.testNumView.setText(String.valueOf(info.labNum));
                    collegeViewHolder.provinceView.setText(info.province);
                    collegeViewHolder.cityView.setText(info.city);
                    collegeViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCollegeDetail(info, position);
                        }
                    });

                    break;
                case TYPE_INVEST:
                    demandViewHolder.addressView.setText(info.province + " " + info.city);
                    demandViewHolder.titleView.setText(info.title);
                    // The price gets a yuan sign in front, e.g. 500 is shown as ¥500.
                    demandViewHolder.priceView.setText("¥" + info.price);
                    demandViewHolder.industryView.setText(info.industry);

                    // The click listener captures this bind's record and position and passes both
                    // to the demand launcher.
                    demandViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDemandDetail(info, position);
                        }
                    });

                    break;
            }
        }

        return convertView;
    }

    /**
     * Appends rather than replaces, so each new page extends the list; a null argument makes
     * addAll throw NullPointerException.
     */
    public void addItems(ArrayList<CollectInfo> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * View references for a college row, found once in getView's inflate branch and reused through
     * the tag.
     */
    public class CollegeViewHolder {
        LinearLayout itemLayout;

        CircleImageView iconView;
        TextView nameView;
        TextView researchFieldView;
        TextView provinceView;
        TextView cityView;
        TextView achievementNumView;
        TextView expertNumView;
        TextView testNumView;
    }

    public class ExpertViewHolder {
        LinearLayout itemLayout;

        CircleImageView photoView;
        TextView nameView;
        TextView addressView;
        TextView worksView;
        TextView workFieldView;
        TextView companyNameView;
    }

    /**
     * itemLayout is a plain View here, with no LinearLayout cast, unlike the other three holders.
     */
    public class DemandViewHolder {
        View itemLayout;

        TextView titleView;
        TextView addressView;
        TextView priceView;
        TextView industryView;
    }

    public class TecViewHolder {
        LinearLayout itemLayout;

        TextView titleView;
        TextView typeView;
        TextView maturityView;
        TextView industryView;
    }

    /**
     * 打开需求详情页面
     *
     * @param item 需求信息
     */
    private void openDemandDetail(final CollectInfo item, int position) {
        // Opens the shared results/demands detail screen with type 1, sends the id as a string and
        // sends the list position under the int key.
        Intent intent = new Intent(context, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", item.id + "");
        intent.putExtra("type", 1);
        intent.putExtra("com.fentavik.int", position);
        // Builds a DemandInfo from the flat collect record, copying only what the list holds;
        // demandType becomes a string by concatenation.
        DemandInfo demandInfo = new DemandInfo();
        demandInfo.title = item.title;
        demandInfo.province = item.province;
        demandInfo.city = item.city;
        demandInfo.id = item.id;
        demandInfo.demandType = item.demandType + "";
        demandInfo.price = item.price;
        intent.putExtra("com.fentavik.content", demandInfo);
        context.startActivity(intent);
    }

    /**
     * 打开专家内容详情页面
     *
     * @param item 专家信息
     */
    private void openExpertDetail(final CollectInfo item, int position) {
        // The target class is left unset here and is chosen further down from expertType.
        Intent intent = new Intent();
        intent.putExtra("type", item.expertType);
        // The expert is identified by expertUserId rather than by the record's id field.
        intent.putExtra("id", item.expertUserId);
        intent.putExtra("com.fentavik.int", position);
        ResExpertInfo expertInfo = new ResExpertInfo();
        expertInfo.showName = item.showName;
        expertInfo.subject = item.subject;
        expertInfo.expertUserId = item.expertUserId;
        expertInfo.province = item.province;
        expertInfo.facePhoto = item.facePhoto;
        expertInfo.expertType = item.expertType;
        expertInfo.city = item.city;
        intent.putExtra("com.fentavik.content", expertInfo);
        // expertType 1 opens ExpertDetailActivity; any other value looks up
        // AskExpertDetailActivity by its class name at runtime.
        if (1 == item.expertType) {
            intent.setClass(context, ExpertDetailActivity.class);
        } else {
            try {
                Class<?> clazz = Class.forName("com.fentavik.activity.AskExpertDetailActivity");
                intent.setClass(context, clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        context.startActivity(intent);
    }

    /**
     * 打开成果详情页面
     *
     * @param item 成果信息
     */
    private void openAchievementDetail(final CollectInfo item, int position) {
        // Same screen and type 0 as in AchievementListAdapter, but it sends a fresh
        // AchievementInfo built from the collect record, plus the list position.
        Intent intent = new Intent(context, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", item.id + "");
        intent.putExtra("type", 0);
        intent.putExtra("com.fentavik.int", position);
        AchievementInfo achievementInfo = new AchievementInfo();
        achievementInfo.id = item.id;
        achievementInfo.title = item.title;
        achievementInfo.patentTypeDesc = item.patentTypeDesc;
        achievementInfo.maturityDesc = item.maturityDesc;
        achievementInfo.transferTypeDesc = item.transferTypeDesc;
        achievementInfo.province = item.province;
        achievementInfo.city = item.city;
        intent.putExtra("com.fentavik.content", achievementInfo);
        context.startActivity(intent);
    }

    /**
     * 打开高校院所详情页面
     *
     * @param item 高校院所信息
     */
    private void openCollegeDetail(final CollectInfo item, int position) {
        // collegeUserId goes under "id" and the record's ID field under the upper-case "ID" key;
        // extras keys are case-sensitive, so these are two separate extras.
        Intent intent = new Intent(context, CollegeDetailActivity.class);
        intent.putExtra("id", item.collegeUserId);
        intent.putExtra("ID", item.ID);
        intent.putExtra("com.fentavik.int", position);
        // The CollegeInfo copies the fields the list row shows, plus collegeUserId, for the detail
        // screen.
        CollegeInfo collegeInfo = new CollegeInfo();
        collegeInfo.province = item.province;
        collegeInfo.city = item.city;
        collegeInfo.facePhoto = item.facePhoto;
        collegeInfo.collegeName = item.collegeName;
        collegeInfo.expertNum = item.expertNum;
        collegeInfo.labNum = item.labNum;
        collegeInfo.subject = item.subject;
        collegeInfo.tecNum = item.tecNum;
        collegeInfo.collegeUserId = item.collegeUserId;
        intent.putExtra("com.fentavik.content", collegeInfo);
        context.startActivity(intent);
    }
}
