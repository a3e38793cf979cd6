/*
 * Shows a paged feed of curated articles grouped under creation-time headings, in three row kinds:
 * a time header, a one-article card and a multi-article block. Each server group becomes two rows
 * in the private items list, its time row followed by its article row. Here items, not mDataList,
 * sets the row count and each row's view type. onRefreshData fills items from each response,
 * onCreateViewHolder picks the layout by type, and onBindViewHolder reads items by position;
 * tapping an article opens its detail screen by id.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.city.ArticleDetailActivity;
import com.fentavik.protocol.data.ChoicenessResponse;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoicenessAdapter extends MyRefreshRecyclerBaseAdapter {
    // item的类型
    private final int viewTypeTime = 0;
    /**
     * The values 0, 1 and 2 must match the case labels in onBindViewHolder and onCreateViewHolder,
     * which use the numbers directly.
     */
    private final int viewTypeSingle = 1;
    private final int viewTypeDouble = 2;
    /**
     * Flattened rows for the list; every server group adds a time row and an article row, so the
     * size is always even.
     */
    private ArrayList<ChoicenessItem> items = new ArrayList<ChoicenessItem>();

    public ChoicenessAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Adapter中的ITEM对象
     */
    private class ChoicenessItem {
        // 视图类型
        int viewType;
        // 创建时间
        String time;
        // 文章
        ArrayList<ChoicenessResponse.ArticleInfo> articles;
    }

    /**
     * Walks the page backwards and inserts each pair at index 0, which keeps the page's own order
     * and puts the whole page ahead of rows already present. For groups A, B over existing rows R:
     * i=1 gives [Btime, Bart, R...], then i=0 gives [Atime, Aart, Btime, Bart, R...].
     */
    private void buildItems(ArrayList<ChoicenessResponse.ChoicenessListInfo> listData) {
        for (int i = listData.size() - 1; i >= 0; i--) {
            ChoicenessResponse.ChoicenessListInfo itemData = listData.get(i);
            ChoicenessItem item = new ChoicenessItem();
            // A null or one-element article list gets the single type. The single binder treats a
            // null list like an empty one.
            if (itemData.articleData != null && itemData.articleData.size() > 1) {
                item.viewType = viewTypeDouble;
            } else {
                item.viewType = viewTypeSingle;
            }
            item.articles = itemData.articleData;
            // The article row goes in first so the time row, added next at index 0, lands above
            // it.
            items.add(0, item);

            item = new ChoicenessItem();
            item.viewType = viewTypeTime;
            item.time = itemData.createTime;
            items.add(0, item);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the flattened rows, so each server group counts as two.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        ChoicenessResponse choicenessResponse = (ChoicenessResponse) response;
        if (choicenessResponse != null) {
            // Page 1 replaces the rows; later pages are put ahead of them.
            if (pageIndex == 1) {
                items.clear();
            }
            buildItems(choicenessResponse.data);
            // Returns the server's group list; the rows shown come from items, filled just above.
            return choicenessResponse.data;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Only the page size is set; the feed has no other filter.
        params.put("pageSize", "10");
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().choicenessListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ChoicenessResponse.class;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type decides which holder class the cast expects; it matches because
        // onCreateViewHolder built the holder for the same type.
        int viewType = getItemViewType(position);
        ChoicenessItem item = items.get(position);
        switch (viewType) {
            case 0: // 时间
                TimeTitleViewHolder viewHolder0 = (TimeTitleViewHolder) holder;
                viewHolder0.timeText.setText(item.time);
                break;
            case 1: // 单文章
                SingleArticleViewHolder viewHolder1 = (SingleArticleViewHolder) holder;
                ArrayList<ChoicenessResponse.ArticleInfo> articles = item.articles;
                // Only the first article is shown in this card, even if the list held more.
                if (articles != null && articles.size() > 0) {
                    ChoicenessResponse.ArticleInfo articleInfo = articles.get(0);
                    viewHolder1.title.setText(articleInfo.title);
                    // The summary is treated as HTML markup, not plain text; an article may have
                    // none.
                    viewHolder1.summary.setText(Html.fromHtml(articleInfo.summary == null ? "" : articleInfo.summary));
                    if (TextUtils.isEmpty(articleInfo.coverImg)) {
                        // Without a cover image the picture is hidden, so the card shows only
                        // text.
                        viewHolder1.image.setVisibility(View.GONE);
                    } else {
                        viewHolder1.image.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadImage(articleInfo.coverImg, viewHolder1.image);
                    }

                    // Both the card layout and the summary text open the same article.
                    viewHolder1.layout.setOnClickListener(new ArticleClickListener(articleInfo));
                    viewHolder1.summary.setOnClickListener(new ArticleClickListener(articleInfo));
                }

                break;
            case 2: // 双文章
                DoubleArticleViewHolder viewHolder2 = (DoubleArticleViewHolder) holder;
                articles = item.articles;
                // A double row always has at least two articles, since buildItems gives this type
                // only when the list has more than one, so the list is not null here.
                int size = articles.size();
                // Clears sub-rows left from an earlier bind; a recycled holder would otherwise
                // keep them and add more.
                viewHolder2.subContainer.removeAllViews();
                for (int i = 0; i < size; i++) {
                    ChoicenessResponse.ArticleInfo a = articles.get(i);
                    // The first article fills the large title and cover; each later one gets its
                    // own inflated sub-row and click target. With three articles, one fills the
                    // header and two sub-rows are added.
                    if (i == 0) {
                        viewHolder2.title.setText(a.title);
                        ImageLoader.getInstance().loadImage(a.coverImg, viewHolder2.cover);
                        viewHolder2.cover.setOnClickListener(new ArticleClickListener(a));
                    } else {
                        View v = mInflater.inflate(R.layout.choiceness_item_dul_sub_layout, viewHolder2.subContainer, false);
                        TextView title = (TextView) v.findViewById(R.id.tv_choiceness_item_dul_sub_title);
                        ImageView image = (ImageView) v.findViewById(R.id.iv_choiceness_item_dul_sub_img);
                        title.setText(a.title);
                        ImageLoader.getInstance().loadImage(a.coverImg, image);
                        v.setOnClickListener(new ArticleClickListener(a));
                        viewHolder2.subContainer.addView(v);
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int viewTyp = viewType;
        View convertView = null;
        // Any type other than 0, 1 or 2 returns null; buildItems makes only these three.
        switch (viewTyp) {
            case 0:
                convertView = mInflater.inflate(R.layout.time_title_layout, parent, false);

                return new TimeTitleViewHolder(convertView);
            case 1:
                convertView = mInflater.inflate(R.layout.choiceness_item_single_layout, parent, false);

                return new SingleArticleViewHolder(convertView);
            case 2:
                convertView = mInflater.inflate(R.layout.choiceness_item_dul_layout, parent, false);

                return new DoubleArticleViewHolder(convertView);
        }
        return null;
    }


    /**
     * Holds the article to open; each bind makes fresh listeners, so they follow the row's current
     * data.
     */
    private class ArticleClickListener implements View.OnClickListener {
        private ChoicenessResponse.ArticleInfo article;

        public ArticleClickListener(ChoicenessResponse.ArticleInfo article) {
            this.article = article;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ArticleDetailActivity.class);
            // The id is sent as a string under com.fentavik.articleid.
            intent.putExtra("com.fentavik.articleid", "" + article.id);
            mContext.startActivity(intent);
        }
    }

    /**
     * 时间
     */
    private class TimeTitleViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public TimeTitleViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_common_time);
        }

    }

    /**
     * 单文章
     */
    private class SingleArticleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView summary;
        TextView detail;
        ImageView image;
        LinearLayout layout;

        public SingleArticleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_choiceness_item_single_title);
            summary = (TextView) itemView.findViewById(R.id.tv_choiceness_item_single_desc);
            detail = (TextView) itemView.findViewById(R.id.tv_choiceness_item_single_detail);
            image = (ImageView) itemView.findViewById(R.id.iv_choiceness_item_single_img);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_item);

            // Sets the image height to two thirds of the screen width, so a 1080-pixel-wide screen
            // gives 720 pixels; the width is left as laid out.
            ViewGroup.LayoutParams p = image.getLayoutParams();
            int width = DisplayUtils.getScreenWidth(mContext);
            int height = width * 2 / 3;
            p.height = height;
            image.setLayoutParams(p);
        }

    }

    /**
     * 双文章的item
     */
    private class DoubleArticleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView cover;
        LinearLayout subContainer;

        public DoubleArticleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_choiceness_item_dul_title);
            cover = (ImageView) itemView.findViewById(R.id.iv_choiceness_item_dul_img);
            subContainer = (LinearLayout) itemView.findViewById(R.id.ll_choiceness_item_dul_sub);

            // Same two-thirds-of-screen-width height as the single card, applied to the cover.
            ViewGroup.LayoutParams p = cover.getLayoutParams();
            int width = DisplayUtils.getScreenWidth(mContext);
            int height = width * 2 / 3;
            p.height = height;
            cover.setLayoutParams(p);
        }
    }

}
