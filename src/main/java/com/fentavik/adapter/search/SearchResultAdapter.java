/*
 * Backs a paged search result list in which every row uses the same layout, picked by the search
 * type string given to the constructor. getItemViewType maps that string to one of eight view type
 * codes. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it
 * from the SearchInfo at that position. Tapping a row copies the row's fields into the model its
 * detail screen expects and starts that activity. The overrides at the end give the base adapter
 * the search URL, the SearchResponse reply class, the request parameters and the rows taken from
 * each reply.
 */
package com.fentavik.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.CompanyDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.viewholder.AchievementViewHolder;
import com.fentavik.viewholder.CollegeViewHolder;
import com.fentavik.viewholder.ExpertViewHolder;
import com.fentavik.viewholder.FairViewHolder;
import com.fentavik.protocol.data.SearchResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.protocol.data.mode.CompanyDetailInfo;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.protocol.data.mode.SearchInfo;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.LogUtil2;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述 搜索（全平台搜索）结果适配器
 */
public class SearchResultAdapter extends MyRefreshRecyclerBaseAdapter {

	/**
	 * Set once in the constructor. It decides the single view type used for every row and is also
	 * sent as the "searchType" request parameter.
	 */
	private String searchType; // 搜索类型

	// 显示view类型
	private final int TYPE_TECH = 0;        // 科技成果列表项
	private final int TYPE_COLLEGE = 1;      // 高校院所列表项
	private final int TYPE_EXHIBITION = 2;      // 展会列表项
	private final int TYPE_DEMAND = 3;      // 需求列表项
	private final int TYPE_EXPERT = 4;      // 专家列表项
	private final int TYPE_INFORMATION = 5; // 资讯列表项

	/**
	 * TYPE_COMPANY and TYPE_SERVICE share CompanyHolder and the company_list_item layout. They
	 * differ only in the labels and SearchInfo fields bound, and both open the company detail
	 * screen.
	 */
	private final int TYPE_COMPANY = 6;      // 服务企业列表项
	private final int TYPE_SERVICE = 7;      // 科技服务列表项
	/**
	 * 初始化搜索对象
	 */
	public SearchResultAdapter(Context context, String type) {
		// Passes the no-data tip string to the base adapter, which keeps it for the empty list.
		super(context, context.getResources().getString(R.string.search_no_data_tip));
		this.searchType = type;
	}

	/**
	 * @param info 高校院所的条目信息
	 * @描述 打开高校院所的详情
	 */
	private void openCollegeDetail(SearchInfo info) {
		Intent itt = new Intent(mContext, CollegeDetailActivity.class);
		// Two extras whose keys differ only in case: "id" carries collegeUserId and "ID" carries
		// the item's ID field.
		itt.putExtra("id", info.collegeUserId);
		itt.putExtra("ID", info.ID);//ID
		// Gives the detail screen a CollegeInfo built from the fields already in the search row,
		// stored under the shared "com.fentavik.content" key.
		CollegeInfo college = new CollegeInfo();
		college.province = info.province; // 省
		college.city = info.city;  // 市份
		college.facePhoto = info.facePhoto;
		college.collegeName = info.collegeName;
		college.expertNum = info.expertNum;
		college.labNum = info.labNum;
		college.subject = info.subject;
		college.tecNum = info.tecNum;
		college.collegeUserId = info.collegeUserId;
		itt.putExtra("com.fentavik.content", college);
		mContext.startActivity(itt);
	}

	/**
	 * @param info 企业的条目信息
	 * @描述 打开企业的详情
	 */
	private void openCompanyDetail(SearchInfo info) {
	    // Only the user id, share fields and url are copied. The model goes under
	    // "com.fentavik.object", not the "com.fentavik.content" key the other launchers use.
	    CompanyDetailInfo companyDetailInfo = new CompanyDetailInfo();
	    companyDetailInfo.userId = info.userId;
	    companyDetailInfo.shareTitle = info.shareTitle;
	    companyDetailInfo.shareContent = info.shareContent;
	    companyDetailInfo.shareImg = info.shareImg;
	    companyDetailInfo.shareUrl = info.shareUrl;
	    companyDetailInfo.url = info.url;
		Intent itt = new Intent();
		itt.putExtra("com.fentavik.object", companyDetailInfo);
		itt.setClass(mContext, CompanyDetailActivity.class);
		mContext.startActivity(itt);
	}

	/**
	 * 打开需求详情 0成果 1需求
	 * @param type 0成果 1需求
	 */
	private void openDemandDetail(SearchInfo demand, int type) {
		// Shares ResultsAndDemandsDetailActivity with openAchievementDetail; the type extra (0
		// achievement, 1 demand) tells them apart. The id is sent as a String through + "".
		Intent itt = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
		itt.putExtra("id", demand.id + "");
		itt.putExtra("type", type);
		DemandInfo info = new DemandInfo();
		info.title = demand.title;
		info.province = demand.province;
		info.city = demand.city;
		info.id = demand.id;
		// demandType is stored as a String, so it is converted the same way as the id.
		info.demandType = demand.demandType + "";
		info.price = demand.price;
		itt.putExtra("com.fentavik.content", info);
		mContext.startActivity(itt);
	}

	/**
	 * 打开专家详情页 1普通专家 其他技术经纪人
	 */
	private void openExpertDetail(SearchInfo expert) {
		Intent itt = new Intent();
		itt.putExtra("type", expert.expertType);
		itt.putExtra("id", expert.expertUserId);
		ResExpertInfo info = new ResExpertInfo();
		info.showName = expert.showName;
		info.subject = expert.subject;
		info.expertUserId = expert.expertUserId;
		info.province = expert.province;
		info.facePhoto = expert.facePhoto;
		info.expertType = expert.expertType;
		info.city = expert.city;
		itt.putExtra("com.fentavik.content", info);
		// Only expertType 1 targets ExpertDetailActivity. Any other value resolves the target
		// class by its name at run time through Class.forName.
		if (expert.expertType == 1) { // 普通专家
			itt.setClass(mContext, ExpertDetailActivity.class);
		} else {    // 其他技术经纪人
			Class<?> pClass;
			try {
				pClass = Class.forName("com.fentavik.activity.AskExpertDetailActivity");
				itt.setClass(mContext, pClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
		mContext.startActivity(itt);
	}

	/**
	 * @param info 展会的条目信息
	 * @描述 打开展会的详情
	 */
	private void openFairDetail(SearchInfo info) {
		Intent intent = new Intent();
		intent.setClass(mContext, FairDetailActivity.class);
		// The fair id goes in as a String and the screen title comes from eName, so the detail
		// screen has a title before it loads anything.
		intent.putExtra("com.fentavik.fairId", info.eId + "");
		intent.putExtra("com.fentavik.title", info.eName);
		mContext.startActivity(intent);
	}

	/**
	 * @param info 资讯的条目信息
	 * @描述 打开政策的详情
	 */
	private void openPolicyDetail(SearchInfo info) {
		Intent itt = new Intent();
		itt.putExtra("id", info.id);
		// Here the type extra is the String "policy", whereas the demand and achievement launches
		// put an int type.
		itt.putExtra("type", "policy");
		PolicyInfor content = new PolicyInfor();
		content.title = info.title;
		content.id = info.id;
		content.pics = info.pics;
		content.source = info.source;
		content.time = info.time;
		itt.putExtra("com.fentavik.content", content);
		itt.setClass(mContext, InformationDetailActivity.class);
		mContext.startActivity(itt);
	}

	/**
	 * @param info 科技成果的条目信息
	 * @描述 打开科技成果详情
	 */
	private void openAchievementDetail(SearchInfo info) {
		Intent itt = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
		itt.putExtra("id", info.id + "");
		// Type 0 marks an achievement for the shared detail activity, matching the 0/1 convention
		// of openDemandDetail.
		itt.putExtra("type", 0);
		AchievementInfo content = new AchievementInfo();
		content.id = info.id;
		content.title = info.title;
		content.patentTypeDesc = info.patentTypeDesc;
		content.maturityDesc = info.maturityDesc;
		content.transferTypeDesc = info.transferTypeDesc;
		content.province = info.province;
		content.city = info.city;
		itt.putExtra("com.fentavik.content", content);
		mContext.startActivity(itt);
	}

	/**
	 * 企业条目view holder
	 */
	public class CompanyHolder extends RecyclerView.ViewHolder {
		/**
		 * Used by both company and service rows. typeOneTitle and typeTwoTitle are labels whose
		 * text is set on each bind, not fixed by the layout.
		 */
		public LinearLayout container;
		public ImageView logo;
		public TextView title;
		public TextView typeOneTitle;
		public TextView typeTwoTitle;
		public TextView typeOne;
		public TextView typeTwo;
		public TextView area;

		public CompanyHolder(View itemView) {
			super(itemView);
			container = (LinearLayout) itemView.findViewById(R.id.ll_item);
			logo = (ImageView) itemView.findViewById(R.id.iv_company_img);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			area = (TextView) itemView.findViewById(R.id.tv_area);
			typeOneTitle = (TextView) itemView.findViewById(R.id.tv_type_one_title);
			typeTwoTitle = (TextView) itemView.findViewById(R.id.tv_type_two_title);
			typeOne = (TextView) itemView.findViewById(R.id.tv_type_one);
			typeTwo = (TextView) itemView.findViewById(R.id.tv_type_two);
		}
	}

	/**
	 * 需求条目view holder
	 */
	public class DemandHolder extends RecyclerView.ViewHolder {
		/**
		 * The clickable area of the row, taken from touch_helper_item rather than the whole item
		 * view.
		 */
		public View container;
		public TextView title;
		public TextView address;
		public TextView price;
		public TextView industry;

		public DemandHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.touch_helper_item);
			title = (TextView) itemView.findViewById(R.id.tv_demands_list_title);
			address = (TextView) itemView.findViewById(R.id.tv_demands_list_adress);
			price = (TextView) itemView.findViewById(R.id.tv_demands_list_price);
			industry = (TextView) itemView.findViewById(R.id.tv_industry);
		}
	}

	/**
	 * 资讯条目view holder
	 */
	public class NewsHolder extends RecyclerView.ViewHolder {
		public LinearLayout container;
		public TextView title;
		public TextView source;
		public TextView time;

		public NewsHolder(View itemView) {
			super(itemView);
			container = (LinearLayout) itemView.findViewById(R.id.ll_item);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			source = (TextView) itemView.findViewById(R.id.tv_source);
			time = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}

	/**
	 * 获取item view的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// The result depends only on searchType, never on position, so every row has one type. For
		// example, "exh" returns 2, which onCreateViewHolder turns into a FairViewHolder. An
		// unrecognised string falls through to the base adapter's type.
		if ("tec".equals(searchType)) {
			return TYPE_TECH;
		} else if ("college".equals(searchType)) {
			return TYPE_COLLEGE;
		} else if ("exh".equals(searchType)) {
			return TYPE_EXHIBITION;
		} else if ("demand".equals(searchType)) {
			return TYPE_DEMAND;
		} else if ("expert".equals(searchType)) {
			return TYPE_EXPERT;
		} else if ("information".equals(searchType)) {
			return TYPE_INFORMATION;
		} else if ("fuwucompany".equals(searchType)) {
			return TYPE_COMPANY;
		} else if ("fuwu".equals(searchType)) {
			return TYPE_SERVICE;
		}
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Rows come from onRefreshData as SearchResponse data, so each element is cast to
		// SearchInfo. The holder is cast in each case before the null check.
		final SearchInfo info = (SearchInfo) mDataList.get(position);
		int type = getItemViewType(position);
		switch (type) {
			case TYPE_TECH: { // 科技成果
				AchievementViewHolder achievementViewHolder = (AchievementViewHolder) holder;
				// A null row returns before binding, so the holder keeps whatever a previous row
				// put in it.
				if (info == null) {
					return;
				}
				// 成果名称
				if (!TextUtils.isEmpty(info.title)) {
					achievementViewHolder.titleText.setText(info.title);
				} else {
					achievementViewHolder.titleText.setText("");
				}
				// 成熟度
				if (!TextUtils.isEmpty(info.maturityDesc)) {
					achievementViewHolder.maturityText.setText(info.maturityDesc);
				} else {
					achievementViewHolder.maturityText.setText("");
				}
				// 专利类型
				if (!TextUtils.isEmpty(info.patentTypeDesc)) {
					achievementViewHolder.typeText.setText(info.patentTypeDesc);
				} else {
					achievementViewHolder.typeText.setText("");
				}
				// 行业
				if (!TextUtils.isEmpty(info.industry)) {
					achievementViewHolder.industryText.setText(info.industry);
				} else {
					achievementViewHolder.industryText.setText("");
				}
				// 绑定监听事件
				achievementViewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAchievementDetail(info);
					}
				});
				break;
			}
			case TYPE_COLLEGE: { // 高校院所
				CollegeViewHolder collegeViewHolder = (CollegeViewHolder) holder;
				if (info == null) {
					return;
				}

				ImageLoader.getInstance().loadFaceImage(info.facePhoto, collegeViewHolder.icon);
				collegeViewHolder.nameText.setText(info.collegeName);
				collegeViewHolder.researchFieldText.setText(info.subject);
				collegeViewHolder.achievementNumText.setText(info.tecNum);
				// The counts are concatenated with "" so that they reach setText as Strings.
				collegeViewHolder.expertNumText.setText(info.expertNum + "");
				collegeViewHolder.testNumText.setText(info.labNum + "");
				collegeViewHolder.provinceText.setText(info.province);
				collegeViewHolder.cityText.setText(info.city);
				collegeViewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCollegeDetail(info);
					}
				});
				break;
			}
			case TYPE_EXHIBITION: { // 展会
				FairViewHolder fairViewHolder = (FairViewHolder) holder;
				if (info == null) {
					return;
				}
				if (!TextUtils.isEmpty(info.eName)) {
					fairViewHolder.titleText.setText(info.eName);
				} else {
					fairViewHolder.titleText.setText("");
				}
				if (!TextUtils.isEmpty(info.sponsor)) {
					fairViewHolder.unitText.setText(info.sponsor);
				} else {
					fairViewHolder.unitText.setText("");
				}
				fairViewHolder.timeText.setText(info.eTime);
				fairViewHolder.joinNumberText.setText(info.joinNum + "");
				// Sizes the cover from the screen width on each bind. With a 1080 px wide screen,
				// width = 1080 / 3 = 360 and height = 360 * 2 / 3 = 240, a 3:2 box. Integer
				// division truncates both values.
				ViewGroup.LayoutParams params = fairViewHolder.coverImage.getLayoutParams();
				int mScreenWidth = DisplayUtils.getScreenWidth(mContext);
				params.width = mScreenWidth / 3;
				params.height = params.width * 2 / 3;
				fairViewHolder.coverImage.setLayoutParams(params);
				// Visibility is forced to VISIBLE each time, so a cover hidden elsewhere for a
				// reused holder is shown again.
				fairViewHolder.coverImage.setVisibility(View.VISIBLE);
				fairViewHolder.flowersText.setText(info.flowerNum + "");
				fairViewHolder.congratulationsText.setText(info.congratulationNum + "");
				ImageLoader.getInstance().loadImage(info.eLogo, fairViewHolder.coverImage);
				// Statuses 2 and 3 both show the registration label. Any other value leaves the
				// text and color from the row this holder showed before.
				switch (info.eStatus) {
					case 2:  // 报名
						fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_registrate));
						fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.blue));
						break;
					case 3:  // 报名
						fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_registrate));
						fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.blue));
						break;
					case 4:  // 进行中
						fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.attached_word_color));
						fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_starting));
						break;
					case 5:  // 已结束
						fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.attached_word_color));
						fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_end));
						break;
				}
				fairViewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						openFairDetail(info);
					}
				});
				break;
			}
			case TYPE_DEMAND: { // 需求列表
				DemandHolder demandHolder = (DemandHolder) holder;
				if (info == null) {
					return;
				}
				// Province and city are joined with one space. For example, province "A" and city
				// "B" display as "A B".
				demandHolder.address.setText(info.province + " " + info.city);
				demandHolder.title.setText(info.title);
				// The price is shown after a yuan sign, e.g. price 500 becomes "¥500".
				demandHolder.price.setText("¥" + info.price);
				demandHolder.industry.setText(info.industry);
				demandHolder.container.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 1 tells the shared detail activity that this row is a demand, not an
						// achievement.
						openDemandDetail(info, 1); // 需求
					}
				});
				break;
			}
			case TYPE_EXPERT: { // 专家
				ExpertViewHolder expertViewHolder = (ExpertViewHolder) holder;
				if (info == null) {
					return;
				}
				// The field label and both text colours are set again on every bind rather than
				// relying on the layout defaults.
				expertViewHolder.workFieldText.setText(mContext.getResources().getString(R.string.research_field));
				expertViewHolder.workFieldText.setTextColor(mContext.getResources().getColor(R.color.content_text_color));
				expertViewHolder.worksText.setTextColor(mContext.getResources().getColor(R.color.domain_word_color));
				// 姓名
				if (!TextUtils.isEmpty(info.showName)) {
					expertViewHolder.nameText.setText(info.showName);
				} else {
					expertViewHolder.nameText.setText("");
				}
				// 公司名
				if (!TextUtils.isEmpty(info.companyname)) {
				    // A non-empty company name is wrapped in parentheses, e.g. "X" becomes "(X)".
				    expertViewHolder.companyNameText.setText("(" + info.companyname + ")");
				} else {
				    expertViewHolder.companyNameText.setText("");
				}
				// 成果研究
				if (!TextUtils.isEmpty(info.subject)) {
					expertViewHolder.worksText.setText(info.subject);
				} else {
					expertViewHolder.worksText.setText("");
				}
				// 地址
				if (TextUtils.isEmpty(info.province) && TextUtils.isEmpty(info.city)) {
					expertViewHolder.addressText.setVisibility(View.GONE);
				} else {
					expertViewHolder.addressText.setVisibility(View.VISIBLE);
					expertViewHolder.addressText.setText(info.province + " " + info.city);
				}
				// 加载头像
				ImageLoader.getInstance().loadFaceImage(info.facePhoto, expertViewHolder.photo);
				// 绑定监听事件
				expertViewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openExpertDetail(info);
					}
				});
				break;
			}
			case TYPE_INFORMATION: { // 资讯
				NewsHolder newsHolder = (NewsHolder) holder;
				if (info == null) {
					return;
				}
				// 标题
				if (!TextUtils.isEmpty(info.title)) {
					newsHolder.title.setText(info.title);
				} else {
					newsHolder.title.setText("");
				}
				// 来源
				if (!TextUtils.isEmpty(info.source)) {
					newsHolder.source.setText(info.source);
				} else {
					newsHolder.source.setText("");
				}
				// 时间
				if (!TextUtils.isEmpty(info.time)) {
					newsHolder.time.setText(info.time);
				} else {
					newsHolder.time.setText("");
				}
				// 绑定监听事件
				newsHolder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPolicyDetail(info);
					}
				});
				break;
			}
			case TYPE_COMPANY: { // 服务企业
				CompanyHolder companyHolder = (CompanyHolder) holder;
				if (info == null) {
					return;
				}
				// 加载 logo
				ImageLoader.getInstance().loadImage(info.logo, companyHolder.logo);
				// 加载 title
				if (!TextUtils.isEmpty(info.companyname)) {
					companyHolder.title.setText(info.companyname);
				} else {
					companyHolder.title.setText("");
				}
				// 加载 公司类型及行业类型
				companyHolder.typeOneTitle.setText(mContext.getResources().getString(R.string.company_type_sign));
				companyHolder.typeTwoTitle.setText(mContext.getResources().getString(R.string.industry_type_sign));
				if (!TextUtils.isEmpty(info.companytype)) {
					companyHolder.typeOne.setText(info.companytype);
				} else {
					companyHolder.typeOne.setText("");
				}
				if (!TextUtils.isEmpty(info.hangye)) {
					companyHolder.typeTwo.setText(info.hangye);
				} else {
					companyHolder.typeTwo.setText("");
				}
				// 加载地区
				if (TextUtils.isEmpty(info.city) && TextUtils.isEmpty(info.area)) {
					companyHolder.area.setText("");
				} else {
					companyHolder.area.setText(info.city + " " + info.area);
				}
				// 绑定监听事件
				companyHolder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCompanyDetail(info);
					}
				});
				break;
			}
			case TYPE_SERVICE: { // 科技服务
				// Same holder, area logic and detail launch as the company case. The labels switch
				// to organization and service type, filled from orgtype and fuwutype.
				CompanyHolder companyHolder = (CompanyHolder) holder;
				if (info == null) {
					return;
				}
				// 加载 logo
				ImageLoader.getInstance().loadImage(info.logo, companyHolder.logo);
				// 加载 title
				if (!TextUtils.isEmpty(info.companyname)) {
					companyHolder.title.setText(info.companyname);
				} else {
					companyHolder.title.setText("");
				}
				// 加载 机构类型及服务类型
				companyHolder.typeOneTitle.setText(mContext.getResources().getString(R.string.organization_type_sign));
				companyHolder.typeTwoTitle.setText(mContext.getResources().getString(R.string.service_type_sign));
				if (!TextUtils.isEmpty(info.orgtype)) {
					companyHolder.typeOne.setText(info.orgtype);
				} else {
					companyHolder.typeOne.setText("");
				}
				if (!TextUtils.isEmpty(info.fuwutype)) {
					companyHolder.typeTwo.setText(info.fuwutype);
				} else {
					companyHolder.typeTwo.setText("");
				}
				// 加载地区
				if (TextUtils.isEmpty(info.city) && TextUtils.isEmpty(info.area)) {
					companyHolder.area.setText("");
				} else {
					companyHolder.area.setText(info.city + " " + info.area);
				}
				// 绑定监听事件
				companyHolder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCompanyDetail(info);
					}
				});
				break;
			}
		}
	}

	/**
	 * 创建ViewHolder
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is the value returned by getItemViewType. The company and service codes inflate
		// the same layout and holder.
		switch (viewType) {
			case TYPE_TECH: {
				View view = mInflater.inflate(R.layout.res_achievement_item_layout, parent, false);
				return new AchievementViewHolder(view);
			}
			case TYPE_COLLEGE: {
				View view = mInflater.inflate(R.layout.res_college_item_layout, parent, false);
				return new CollegeViewHolder(view);
			}
			case TYPE_EXHIBITION: {
				View view = mInflater.inflate(R.layout.fair_lv_item, parent, false);
				return new FairViewHolder(view);
			}
			case TYPE_DEMAND: {
				View view = mInflater.inflate(R.layout.demands_list_item, parent, false);
				return new DemandHolder(view);
			}
			case TYPE_EXPERT: {
				View view = mInflater.inflate(R.layout.experts_list_item, parent, false);
				return new ExpertViewHolder(view);
			}
			case TYPE_INFORMATION: {
				View view = mInflater.inflate(R.layout.news_list_item_layout, parent, false);
				return new NewsHolder(view);
			}
			case TYPE_COMPANY: {
				View view = mInflater.inflate(R.layout.company_list_item, parent, false);
				return new CompanyHolder(view);
			}
			case TYPE_SERVICE: {
				View view = mInflater.inflate(R.layout.company_list_item, parent, false);
				return new CompanyHolder(view);
			}
		}
		return null;
	}

	@Override
	public String onGetPageParameterKey() {
		// Name of the request parameter that carries the page number.
		return "pageIndex";
	}

	@Override
	public Class<? extends BaseResponse> onGetResponseType() {
		// Class into which each search reply is parsed; onRefreshData casts to it.
		return SearchResponse.class;
	}

	@Override
	public String onGetUrl() {
		// The search endpoint is read from the ApiConfig singleton on each call.
		return ApiConfig.getInstance().searchUrl;
	}

	@Override
	public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int pageIndex) {
		SearchResponse response = (SearchResponse) baseResponse;
		// Returns the reply's data list for the page, or null when the reply or its data is
		// missing.
		if (response != null && response.data != null) {
			return response.data;
		}
		return null;
	}

	@Override
	public void onSetRequestParams(HashMap<String, String> requestParems, int pageIndex) {
		// Logs the searchKey field next to getKeyWord() before building the request.
		LogUtil2.log("searchKey", "searchKey:" + searchKey + "===getKeyWord:" + getKeyWord());
		// The keyword comes from the inherited searchKey field. The page number is not written
		// into this map here.
		requestParems.put("keyword", searchKey);
		requestParems.put("searchType", searchType);
		// Each page asks for 10 results, passed as a String like the other parameters.
		requestParems.put("pageSize", "10");
	}
}
