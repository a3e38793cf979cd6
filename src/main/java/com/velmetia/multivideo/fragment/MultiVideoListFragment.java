/*
 * Fragment that shows a pull-to-refresh list whose header carries a strip of creator cards and a
 * row of type tabs. initView inflates the root layout, initData wires the recycler, the header and
 * the adapter, and loadData starts a refresh. Callers push header data in through setCreators and
 * setVideoTypes, and both rebuild their views at once, so initData must already have run. Tapping
 * a type tab passes that tab's id to the adapter as the dock type and refreshes the list. Tapping
 * a creator card opens the detail screen, but only when the network is connected.
 */
package com.velmetia.multivideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.fragment.LazyBaseFragment;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.view.UpView;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.adapter.MultiVideoListAdapter;
import com.velmetia.multivideo.task.data.mode.DockCenterInfo;
import com.velmetia.multivideo.task.data.mode.VideoTypeInfo;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.utils.NetworkUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;

// 多媒体的列表
public class MultiVideoListFragment extends LazyBaseFragment {

	private MyRefreshRecyclerView recyclerView;
	private MultiVideoListAdapter adapter;
	private ArrayList<DockCenterInfo> creators;
	private ArrayList<VideoTypeInfo> videoTypes;
	private UpView adUpView;
	private LinearLayout typeContainer;
	/**
	 * Tab item layouts, indexed the same way as videoTypes; highlightType recolors them, so
	 * buildTypeTabs must have filled this array first.
	 */
	private LinearLayout[] typeItems;
	/**
	 * A single list, reused on every rebuild and handed to adUpView.
	 */
	private ArrayList<View> creatorViews = new ArrayList<View>();

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root's own layout_ attributes are not
		// applied here.
		this.rootView = inflater.inflate(R.layout.multi_video_list_layout, null, false);
	}

	@Override
	protected void initData() {
		recyclerView = (MyRefreshRecyclerView) rootView
				.findViewById(R.id.rv_recyclerview);

		AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(
				getActivity());
		recyclerView.setLayoutManager(layoutManager);

		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.multi_video_header_view, null, false);
		recyclerView.addHeaderView(headerView);

		adapter = new MultiVideoListAdapter(getActivity());
		adapter.initRecyclerView(recyclerView);

		// These views are looked up in headerView, not rootView, because they belong to the
		// separately inflated header layout.
		adUpView = (UpView) headerView.findViewById(R.id.up_ad);
		typeContainer = (LinearLayout) headerView.findViewById(R.id.ll_video_type);
	}

	@Override
	protected void loadData() {
		// No request is made here; loading is driven by putting the recycler into its refresh
		// state.
		recyclerView.setRefresh(true);
	}

	/**
	 * Builds one card per creator, showing face photo, name and dock title, then gives all the
	 * cards to adUpView. Returns with no change when no creators were set or the fragment has no
	 * activity.
	 */
	private void buildCreators() {
		if (creators == null || getActivity() == null)
			return;
		int size = creators.size();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		creatorViews.clear();
		for (int i = 0; i < size; i++) {
			final DockCenterInfo info = creators.get(i);
			View view = inflater.inflate(R.layout.creator_item_layout, null,
					false);
			CircleImageView faceView = (CircleImageView) view
					.findViewById(R.id.cv_face_photo);
			TextView nameView = (TextView) view.findViewById(R.id.tv_name);
			TextView contentView = (TextView) view
					.findViewById(R.id.tv_content);
			contentView.setVisibility(View.VISIBLE);
			// 加载头像
			ImageLoader.getInstance().loadImage(info.facePhoto, faceView);
			nameView.setText(info.showName);
			contentView.setText(info.dockTitle);
			// info is final per iteration, so each card opens the dockId of its own creator.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(info.dockId);
				}
			});
			// creatorViews is cleared at the start of each call, so it holds only this call's
			// views.
			creatorViews.add(view);
		}
		adUpView.setViews(creatorViews);
	}

	/**
	 * Returns early when no types were set; otherwise it inflates one tab per entry and highlights
	 * tab 0. On the setVideoTypes path the list always has at least the prepended entry.
	 */
	private void buildTypeTabs() {
		if (videoTypes == null)
			return;
		int size = videoTypes.size();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		if (size > 0) {
			typeContainer.removeAllViews();
		}
		typeItems = new LinearLayout[size];
		for (int i = 0; i < size; i++) {
			final VideoTypeInfo info = videoTypes.get(i);
			View view = inflater.inflate(R.layout.video_type_item_layout, null, false);
			LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			typeItems[i] = itemLayout;
			TextView textView = (TextView) view.findViewById(R.id.tv_name);
			ImageView imgView = (ImageView) view.findViewById(R.id.iv_type_img);
			textView.setText(info.name);

			// Only the first tab falls back to the bundled icon when its img is empty; every other
			// tab goes through the image loader.
			if (i == 0 && TextUtils.isEmpty(info.img)) {
				imgView.setImageResource(R.drawable.icon_new_video_type);
			} else {
				ImageLoader.getInstance().loadImage(info.img, imgView);
			}

			final int index = i;
			// The id is stored as the tab's tag and unboxed again in the listener; for example, a
			// tab with id 5 sets the dock type to "5", and the prepended tab sets it to "0".
			view.setTag(info.id);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int sourcesId = (Integer) v.getTag();
					if (adapter != null) {
						adapter.setDockType(String.valueOf(sourcesId));
						recyclerView.refresh();
					}
					// index is captured per tab, so the highlight follows the tapped tab; the
					// recolor runs even when adapter is null.
					highlightType(index);
				}
			});
			typeContainer.addView(view);
		}
		highlightType(0);
	}

	/**
	 * Gives the selected tab the background color and every other tab white; an index outside the
	 * array leaves every tab white.
	 */
	private void highlightType(int index) {
		for (int i = 0; i < typeItems.length; i++) {
			if (index == i) {
				typeItems[i].setBackgroundColor(ContextCompat.getColor(getActivity(),
						R.color.background));
			} else {
				typeItems[i].setBackgroundColor(ContextCompat.getColor(getActivity(),
						R.color.white));
			}
		}
	}

	/**
	 * When offline, shows a toast and does not navigate; otherwise dockId goes to the detail
	 * screen under the "com.fentavik.int" extra.
	 */
	private void openDetail(int dockId) {
		if (!NetworkUtil.isNetworkConnected(getActivity())) {
			ToastUtils.showToast(getActivity(), R.string.net_no_work);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), MultiVideoDetailActivity.class);
		intent.putExtra("com.fentavik.int", dockId);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void refreshList() {
		recyclerView.refresh();
	}

	/**
	 * Stores the list and rebuilds the creator strip immediately.
	 */
	public void setCreators(ArrayList<DockCenterInfo> list) {
		this.creators = list;
		buildCreators();
	}

	/**
	 * Inserts a "最新" entry with id 0 at index 0 of the caller's own list, so the list must not be
	 * null, and passing the same list twice yields two such entries.
	 */
	public void setVideoTypes(ArrayList<VideoTypeInfo> list) {
		this.videoTypes = list;
		VideoTypeInfo info = new VideoTypeInfo();
		info.id = 0;
		info.name = "最新";
		videoTypes.add(0, info);
		buildTypeTabs();
	}

}
