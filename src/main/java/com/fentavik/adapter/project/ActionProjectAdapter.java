/*
 * Shows a paged list of projects for one event, where each row can be checked and, once checked,
 * shows a row of industry types to pick one from. Checked rows are kept in checkedIds, keyed by
 * list position as a string, with the project id as the value. The chosen type for each project is
 * kept in selectedTypes (project id to type id) and selectedPositions (project id to index in the
 * type row). setIndustryTypes fills the type names that each bound row and each preselection index
 * into. When the user is done, validateSelection builds the text that getSelectedTypeText returns.
 */
package com.fentavik.adapter.project;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.protocol.data.ActionProjectData;
import com.fentavik.protocol.data.UserProjectListResponse;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.view.TextPopulator;
import com.fentavik.view.recyclerview.ActionMyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ActionProjectAdapter extends ActionMyRefreshRecyclerBaseAdapter {
    private String actionId = "";
    private final int checkedState = 1;
    /**
     * Keyed by the adapter position at which a project was checked, as a string; the value is the
     * project id, also as a string.
     */
    private HashMap<String, String> checkedIds = new HashMap<>();
    /**
     * Types offered in each row; index i here lines up with index i of typeNames and with the
     * index reported by the type selector.
     */
    private ArrayList<UserSignInfoResponse.IndustryType> industryTypes;
    /**
     * Project id to the index of its chosen type in the type row, both as strings;
     * getSelectedPosition reads it back to restore the highlight.
     */
    private HashMap<String, String> selectedPositions = new HashMap<>();
    private String selectedTypeText = "";
    /**
     * Project id to chosen industry type id, both as strings.
     */
    private HashMap<String, String> selectedTypes = new HashMap<>();
    private String tag = ActionProjectAdapter.class.getSimpleName();
    /**
     * Display names taken from industryTypes, in the same order.
     */
    private ArrayList<String> typeNames = new ArrayList<>();
    private final int uncheckedState = 2;

    private class ProjectViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout industryLayout;
        public ImageView selectIcon;
        public TextView title;
        public RelativeLayout typeLayout;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            this.industryLayout = (LinearLayout) itemView.findViewById(R.id.ll_industry);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.typeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_industry_type);
        }
    }

    public ActionProjectAdapter(Context context, String fairId) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.actionId = fairId;
    }

    /**
     * Returns the index of the type whose id matches typeId, scanning only as far as both
     * typeNames and industryTypes reach. If there is no match, or no names are loaded, it falls
     * back to 0, so an unknown type shows as the first one. For example, with type ids [3, 5, 8],
     * typeId 5 gives 1 and typeId 9 gives 0.
     */
    private int findTypePosition(int typeId) {
        int position = 0;
        while (true) {
            if (position >= this.typeNames.size() || position >= this.industryTypes.size()) {
                position = 0;
                break;
            } else if (this.industryTypes.get(position).id == typeId) {
                break;
            } else {
                position++;
            }
        }
        return position;
    }

    /**
     * Appends one name per type to typeNames without clearing it first, so each call adds to what
     * earlier calls put there; a null list adds nothing.
     */
    private void loadTypeNames() {
        ArrayList<UserSignInfoResponse.IndustryType> arrayList = this.industryTypes;
        if (arrayList != null) {
            int count = arrayList.size();
            for (int i = 0; i < count; i++) {
                this.typeNames.add(this.industryTypes.get(i).name);
            }
        }
    }

    /**
     * Finds the type row index stored for projectId, or -1 if the project has no entry or its
     * stored type id is empty. The index string is written together with the type in putSelection,
     * so it is present whenever the type is.
     */
    private int getSelectedPosition(int projectId) {
        for (String key : this.selectedTypes.keySet()) {
            String value = this.selectedTypes.get(key);
            String position = this.selectedPositions.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            } else if (key.equals("" + projectId)) {
                return Integer.parseInt(position);
            }
        }
        return -1;
    }

    private void toggleProject(int position, int projectId) {
        // Unchecking removes the entry holding this project id, wherever it was checked from.
        if (this.checkedIds.containsValue("" + projectId)) {
            // Removing through values() drops the first entry whose value matches, whatever
            // position key it was stored under. The chosen type and its index are dropped too, so
            // checking the project again starts with no type.
            this.checkedIds.values().remove("" + projectId);
            this.selectedTypes.remove("" + projectId);
            this.selectedPositions.remove("" + projectId);
        } else {
            // Checking stores the id under this row's position; a later check stored under the
            // same position key overwrites the earlier id.
            this.checkedIds.put("" + position, projectId + "");
        }
        // Rebinding updates the check icon and shows or hides the type row for the new state.
        myNotifyDataSetChanged();
    }

    /**
     * Records a choice from the type selector; calling it again for the same project replaces the
     * previous choice.
     */
    private void putSelection(int position, int projectId, int selectTypeId) {
        this.selectedTypes.put("" + projectId, "" + selectTypeId);
        this.selectedPositions.put("" + projectId, "" + position);
    }

    public String getSelectedTypeText() {
        return this.selectedTypeText;
    }

    /**
     * Joins the checked project ids with commas in HashMap iteration order, which need not match
     * list order. For example, {"0":"12","3":"15"} gives "12,15" or "15,12"; an empty map gives
     * "".
     */
    public String getCheckedIds() {
        String projectIds = "";
        for (String key : this.checkedIds.keySet()) {
            projectIds = projectIds + this.checkedIds.get(key) + ",";
        }
        if (projectIds.length() > 0) {
            return projectIds.substring(0, projectIds.length() - 1);
        }
        return projectIds;
    }

    // Builds "projectId_typeId" pairs for all checked projects; fails if one has no type selected
    public boolean validateSelection() {
        // Nothing checked counts as valid, and selectedTypeText is cleared.
        if (this.checkedIds.size() <= 0) {
            this.selectedTypeText = "";
            return true;
        }
        // Rejects early when no project has a type yet; the loop below catches the case where only
        // some checked projects have one.
        if (this.selectedTypes.size() <= 0) {
            ToastUtils.showToast(this.mContext, this.mContext.getResources().getString(R.string.please_select_project_type));
            return false;
        }
        // Each checked id is matched against the selectedTypes keys. With checked "12,15" and
        // types {"12":"4","15":"7"} the result is "12_4,15_7". If 15 has no type, the toast shows,
        // false is returned and selectedTypeText is left unchanged.
        String[] checkedIds2 = getCheckedIds().split(",");
        String ids = getCheckedIds();
        String selectTypeText = "";
        if (ids != null) {
            for (int i = 0; i < checkedIds2.length; i++) {
                Iterator<String> it = this.selectedTypes.keySet().iterator();
                String selectId = "";
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String key = it.next();
                    if (key.equals(checkedIds2[i])) {
                        selectId = this.selectedTypes.get(key);
                        break;
                    }
                }
                if (TextUtils.isEmpty(selectId)) {
                    ToastUtils.showToast(this.mContext, this.mContext.getResources().getString(R.string.please_select_project_type));
                    return false;
                }
                selectTypeText = selectTypeText + checkedIds2[i] + "_" + selectId + ",";
            }
        }
        // With at least one checked id this always holds, and the substring trims the trailing
        // comma.
        if (selectTypeText.length() > 0) {
            this.selectedTypeText = selectTypeText.substring(0, selectTypeText.length() - 1);
        }
        return true;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().userProjectListUrl;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return UserProjectListResponse.class;
    }

    @Override
    public ArrayList<? extends ActionProjectData> onRefreshData(BaseResponse object, int pageIndex) {
        // A null response yields null instead of a list.
        UserProjectListResponse response = (UserProjectListResponse) object;
        if (response != null) {
            return response.data;
        }
        return null;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Only the page size and the event id are added here; this method does not set the page
        // number.
        params.put("pageSize", "10");
        params.put("eId", this.actionId);
    }

    /**
     * Also appends the new names to typeNames through loadTypeNames.
     */
    public void setIndustryTypes(ArrayList<UserSignInfoResponse.IndustryType> list) {
        this.industryTypes = list;
        loadTypeNames();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ProjectViewHolder(this.mInflater.inflate(R.layout.registration_action_project_item, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
        // The listeners below capture position and data, so a click acts on the row as it was when
        // it was bound.
        final ActionProjectData data = this.mDataList.get(position);
        if (data != null) {
            viewHolder.title.setText(data.title);
            viewHolder.industryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionProjectAdapter.this.toggleProject(position, data.id);
                }
            });
            // The selector reports an index into typeNames, which is mapped to the type id at the
            // same index of industryTypes.
            TextPopulator populator = new TextPopulator(this.mContext, new TextPopulator.SelectInterface() {
                @Override
                public void select(int pos) {
                    ActionProjectAdapter.this.putSelection(pos, data.id, ((UserSignInfoResponse.IndustryType) ActionProjectAdapter.this.industryTypes.get(pos)).id);
                }
            });
            // A new selector is built on each bind and fills typeLayout with one entry per type
            // name.
            populator.populateSeenItRow(viewHolder.typeLayout, this.typeNames);
            // A value of -1 means no stored type; for a checked row this clears the selector
            // instead of highlighting an entry.
            int typePos = getSelectedPosition(data.id);
            if (this.checkedIds.containsValue("" + data.id)) {
                if (typePos != -1) {
                    populator.setSelectPos(typePos);
                } else {
                    populator.clearSelect();
                }
                viewHolder.selectIcon.setBackgroundResource(R.drawable.checked_mark);
                viewHolder.typeLayout.setVisibility(View.VISIBLE);
                // Returning here keeps the unchecked styling below from overriding the checked
                // row.
                return;
            }
            populator.clearSelect();
            viewHolder.selectIcon.setBackgroundResource(R.drawable.unchecked_mark);
            viewHolder.typeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPreDataList(ArrayList<? extends ActionProjectData> myDataList) {
        super.setPreDataList(myDataList);
        if (myDataList != null) {
            int length = myDataList.size();
            for (int i = 0; i < length; i++) {
                UserSignInfoResponse.ProjectInfo info = (UserSignInfoResponse.ProjectInfo) myDataList.get(i);
                if (info != null) {
                    this.checkedIds.put("" + i, "" + info.id);
                    putSelection(findTypePosition(info.industryType), info.id, info.industryType);
                }
            }
        }
    }
}
