/*
 * Shows a paged list of fairs in a RecyclerView, fetching pages from the fair list endpoint
 * through the inherited refresh adapter and casting each response to FairAllSigningResponse. Each
 * row's view type comes from its eStatus alone. Status 4 rows get a large banner layout that shows
 * only a title. Rows with any other status get the detailed layout with sponsor, time, counters,
 * logo and a coloured status label. Both layouts open the fair detail screen on tap through the
 * same helper, which passes on the id, title and status.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.protocol.data.FairAllSigningResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.LogUtil2;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FairListAdapter2 extends MyRefreshRecyclerBaseAdapter {
    /**
     * View type for fairs whose eStatus is 4; getItemViewType, onCreateViewHolder and
     * onBindViewHolder must all agree on these two values.
     */
    private final int startingViewType = 1;
    private final int fairViewType = 2;

    public FairListAdapter2(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public int getItemViewType(int position) {
        // Casts the inherited list entry to FairAbsInfoNew and picks the layout from its status
        // only: 4 maps to startingViewType, and any other value, such as 2, 3 or 5, maps to
        // fairViewType.
        FairAbsInfoNew fairAbsInfoNew = (FairAbsInfoNew) mDataList.get(position);
        if (fairAbsInfoNew.eStatus == 4) {
            return startingViewType;
        } else {
            return fairViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FairAbsInfoNew fair = (FairAbsInfoNew) mDataList.get(position);
        // The type is computed from the same item the holder was created for, so the cast in each
        // case below matches the holder built in onCreateViewHolder.
        int viewType = getItemViewType(position);
        if (fair == null) {
            return;
        }
        switch (viewType) {
            case startingViewType:
                StartingFairViewHolder startingViewHolder = (StartingFairViewHolder) holder;
                startingViewHolder.titleText.setText(fair.eName);
                // Picks one of two banner backgrounds at random on every bind. A value in [0, 10)
                // above 5 gives fair_ing_bg, otherwise fair_ing_bg2, so the same row can change
                // background when it is rebound after scrolling.
                double d = Math.random() * 10;
                LogUtil2.log("LocalFairAdapter", "random = " + d);
                if (d > 5) {
                    startingViewHolder.image.setBackgroundResource(R.drawable.fair_ing_bg);
                } else {
                    startingViewHolder.image.setBackgroundResource(R.drawable.fair_ing_bg2);
                }

                // The listener is set on every bind so it captures the current fair, not the one a
                // recycled holder showed before.
                startingViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFairDetail(fair);
                    }
                });
                break;
            case fairViewType:
                FairViewHolder fairViewHolder = (FairViewHolder) holder;
                // Null or empty names and sponsors are written as empty strings, so a recycled row
                // does not keep the previous fair's text.
                if (!TextUtils.isEmpty(fair.eName)) {
                    fairViewHolder.titleText.setText(fair.eName);
                } else {
                    fairViewHolder.titleText.setText("");
                }
                if (!TextUtils.isEmpty(fair.sponsor)) {
                    fairViewHolder.unitText.setText(fair.sponsor);
                } else {
                    fairViewHolder.unitText.setText("");
                }
                fairViewHolder.timeText.setText(fair.eTime);
                // Each count is concatenated with an empty string so setText receives a String and
                // displays the number itself.
                fairViewHolder.joinNumberText.setText(fair.joinNum + "");
                ViewGroup.LayoutParams layoutParams = fairViewHolder.image.getLayoutParams();
                // Sizes the logo to a third of the screen width with a 3:2 ratio. On a
                // 1080-pixel-wide screen the width is 360 and the height is 2 * 360 / 3 = 240.
                layoutParams.width = DisplayUtils.getScreenWidth(mContext) / 3;
                layoutParams.height = 2 * layoutParams.width / 3;
                fairViewHolder.image.setLayoutParams(layoutParams);
                fairViewHolder.image.setVisibility(View.VISIBLE);
                fairViewHolder.flowerNumberText.setText(fair.flowerNum + "");
                fairViewHolder.congratulationNumberText.setText(fair.congratulationNum + "");
                ImageLoader.getInstance().loadImage(fair.eLogo, fairViewHolder.image);
                // Status 2 and 3 share the registration label in blue, while 4 and 5 each get
                // their own label in the attached word colour; other values set neither text nor
                // colour here.
                switch (fair.eStatus) {
                    case 2:
                    case 3:
                        fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_registrate));
                        fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.blue));
                        break;
                    case 4:
                        fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_starting));
                        fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.attached_word_color));
                        break;
                    case 5:
                        fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_end));
                        fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.attached_word_color));
                        break;
                }
                fairViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFairDetail(fair);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = null;
        switch (viewType) {
            case startingViewType:
                // Inflated against the parent without attaching, so the row gets layout params
                // suited to the RecyclerView, which adds the view itself.
                contentView = mInflater.inflate(R.layout.fair_starting_item, parent, false);
                return new StartingFairViewHolder(contentView);

            case fairViewType:
                contentView = mInflater.inflate(R.layout.fair_lv_item, parent, false);
                return new FairViewHolder(contentView);

            default:
                // Only the two types returned by getItemViewType are expected; any other type
                // yields no holder.
                return null;
        }
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        // Declares FairAllSigningResponse as the response type; onRefreshData casts the response
        // it receives back to this class.
        return FairAllSigningResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().fairListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int layoutType) {
        // Every request carries the channel user id as userName and a fixed page size of 10; the
        // layoutType argument does not change either.
        params.put("userName", UserSession.getChannelUserId());
        params.put("pageSize", 10 + "");
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        // Returns the response's data list as it is, or null when the response is null; pageIndex
        // is not used.
        FairAllSigningResponse fairAllSigningResponse = (FairAllSigningResponse) response;
        if (fairAllSigningResponse != null) {
            return fairAllSigningResponse.data;
        }
        return null;
    }

    /**
     * 打开活动详情
     */
    private void openFairDetail(FairAbsInfoNew fair) {
        // The id is sent as a String (eId plus an empty string), while the status keeps its own
        // type. FairDetailActivity has to read each extra with a matching getter under these exact
        // com.fentavik.* keys.
        Intent intent = new Intent();
        intent.setClass(mContext, FairDetailActivity.class);
        intent.putExtra("com.fentavik.fairId", fair.eId + "");
        intent.putExtra("com.fentavik.title", fair.eName);
        intent.putExtra("com.fentavik.status", fair.eStatus);
        mContext.startActivity(intent);
    }

    /**
     * Holder for the detailed layout; its views are looked up once here and reused on every bind.
     */
    private class FairViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView titleText;
        public TextView unitText;
        public TextView flowerNumberText;
        public TextView congratulationNumberText;
        public TextView joinNumberText;
        public TextView statusText;
        public TextView timeText;
        public RelativeLayout itemLayout;
        public View line;

        public FairViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_fair_img);
            titleText = (TextView) itemView.findViewById(R.id.tv_fair_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_fair_time);
            unitText = (TextView) itemView.findViewById(R.id.tv_fair_unit);
            joinNumberText = (TextView) itemView.findViewById(R.id.tv_fair_join_number);
            flowerNumberText = (TextView) itemView.findViewById(R.id.tv_fair_flovers);
            congratulationNumberText = (TextView) itemView.findViewById(R.id.tv_fair_congratulations);
            statusText = (TextView) itemView.findViewById(R.id.tv_fair_status);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.touch_helper_item);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Holder for the status-4 banner layout. Sizes are fixed once at creation because they depend
     * only on the screen width.
     */
    private class StartingFairViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView titleText;
        public RelativeLayout itemLayout;
        public View line;

        public StartingFairViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_fair_img);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // The banner spans the screen width minus 10dp, with a 3:2 ratio. On a 1080-pixel
            // screen where 10dp is 30 pixels, the width is 1050 and the height is 1050 * 2 / 3 =
            // 700.
            layoutParams.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dpToPx(10.0F);
            layoutParams.height = layoutParams.width * 2 / 3;
            image.setLayoutParams(layoutParams);
            titleText = (TextView) itemView.findViewById(R.id.tv_fair_title);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            line = itemView.findViewById(R.id.line);
            // The divider under the banner is stretched to the full screen width and made 10dp
            // tall.
            ViewGroup.LayoutParams lineLayoutParams = line.getLayoutParams();
            lineLayoutParams.width = DisplayUtils.getScreenWidth(mContext);
            lineLayoutParams.height = DisplayUtils.dpToPx(10.0F);
            line.setLayoutParams(lineLayoutParams);
        }
    }
}
