/*
 * Shows the demands already attached to a registration as rows, lets the user add, edit or delete
 * them through a separate editor screen, and submits the chosen demand ids together with a match
 * flag. setUserInfo must run before the view is created, because initViews reads matchState and
 * loadDemandViews reads userSignInfo. Each row in demandContainer carries its demand id as its
 * view tag, and submitDemands reads the ids from those tags; edits and deletes also update
 * userSignInfo.demandList. The editor is started with request code 10, and its result comes back
 * through onActivityResult into updateDemandView. Network calls run as SignedPostProtocol tasks
 * whose callbacks dismiss progress and then either update the rows or pass the failure to
 * handleError.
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

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.action.AddProjectDemandActivity;
import com.fentavik.callback.ProgressCallback;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.PromptDialog;
import com.fentavik.protocol.data.UserSignInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class RequireRegistActionStep2Fragment extends BaseFragment {

    /**
     * Holds one inflated row per demand, with the newest inserted at index 0; each row's tag is
     * its demand id as an Integer.
     */
    private LinearLayout demandContainer;
    /**
     * Supplied by setUserInfo. Its demandList seeds the rows and is kept in step on edit and
     * delete, and its industryType is passed to the editor.
     */
    private UserSignInfoResponse.UserSignInfo userSignInfo;
    private TextView addProjectView;
    private TextView submitView;
    /**
     * Edit flag from the last editor result: true means an existing row was changed, false means a
     * new one was added.
     */
    private boolean isEditMode;
    private String fairId;
    private ImageView transactionCheckView;
    /**
     * Kept equal to matchState: true pairs with 1 and false with 0, and toggleTransaction flips
     * both together.
     */
    private boolean checked;
    /**
     * Host activity cast in onAttach; its onFinish is called after a successful submit.
     */
    private ProgressCallback actionListener;
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private PromptDialog deleteDialog;
    /**
     * Sent as isMatch on submit; it starts from userSignInfo.isMatch and then toggles between 0
     * and 1.
     */
    private int matchState = 0;

    /**
     * Saved in onCreateView so updateDemandView can inflate new rows later.
     */
    private LayoutInflater layoutInflater;

    /**
     * Called from onCreateView once rootView exists. Wires the three click targets, sets the
     * checkbox image from matchState (1 shows checked, any other value unchecked), then builds the
     * rows from userSignInfo.
     */
    protected void initViews() {
        demandContainer = rootView.findViewById(R.id.ll_project_require_item);
        addProjectView = rootView.findViewById(R.id.tv_add_project);
        submitView = rootView.findViewById(R.id.tv_submit);
        transactionCheckView = rootView.findViewById(R.id.iv_projiet_demand_transaction);
        transactionCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTransaction();
            }
        });
        addProjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDemandEditor(false, 0);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDemands();
            }
        });
        if (matchState==1){
            transactionCheckView.setBackgroundResource(R.drawable.checked_mark);
            checked = true;
        } else {
            transactionCheckView.setBackgroundResource(R.drawable.unchecked_mark);
            checked = false;
        }
        loadDemandViews();
    }

    /**
     * Must be called before the view is built; it copies isMatch into matchState so initViews can
     * show the initial check state.
     */
    public void setUserInfo(UserSignInfoResponse.UserSignInfo userSignInfo, String fairId) {
        this.userSignInfo = userSignInfo;
        this.fairId = fairId;
        this.matchState = userSignInfo.isMatch;
    }

    /**
     * Handles only the editor's result for request code 10 with RESULT_OK, and reads data without
     * a null check. An edit rebuilds the row and then updates the model title; an add only inserts
     * a new row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            isEditMode = data.getBooleanExtra("type", false);
            String title = data.getStringExtra("title");
            int id = data.getIntExtra("id", 0);
            updateDemandView(id, title, isEditMode, false);
            if (isEditMode)
                updateDemandTitle(id, title);
        }
    }

    /**
     * The host activity must implement ProgressCallback, otherwise this cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        actionListener = (ProgressCallback) activity;
    }

    /**
     * Stores the inflater before initViews runs, because loadDemandViews inflates rows through
     * layoutInflater.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.project_require_regist_action_step2_layout, container, false);
        initViews();
        return rootView;
    }

    /**
     * Searches linearly for the first entry whose id matches and replaces its title; does nothing
     * on a null model or an unknown id.
     */
    private void updateDemandTitle(int id, String title) {
        if (userSignInfo == null || userSignInfo.demandList == null)
            return;
        int count = userSignInfo.demandList.size();
        for (int i = 0; i < count; i++) {
            UserSignInfoResponse.RequireInfo item = userSignInfo.demandList.get(i);
            if (item.id == id) {
                item.title = title;
                break;
            }
        }
    }

    /**
     * Flips checked and matchState together and swaps the checkbox image; nothing is sent until
     * submit.
     */
    private void toggleTransaction() {
        checked = !checked;
        if (checked) {
            transactionCheckView.setBackgroundResource(R.drawable.checked_mark);
            matchState=1;
        } else {
            transactionCheckView.setBackgroundResource(R.drawable .unchecked_mark);
            matchState=0;
        }
    }


    /**
     * The two flags pick one of three cases. With neither flag set, a new row is inflated. With
     * isEdit, the row tagged with id is detached and rebound with the new title, which re-adds it
     * at the top. With isDelete, the matching row is removed and a toast is shown. If no row
     * carries the id, the edit and delete branches do nothing. Example: for rows tagged [7,3],
     * editing 3 gives [3,7].
     */
    private void updateDemandView(int id, String title, boolean isEdit, boolean isDelete) {
        if (!isEdit && !isDelete) {
            View view = layoutInflater.inflate(R.layout.action_project_item, null, false);
            bindDemandView(id, title, isDelete, view);
        } else {
            if (isEdit) {
                int count = demandContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = demandContainer.getChildAt(i);
                    // The Integer tag is unboxed for the comparison; bindDemandView gives every
                    // row an Integer tag.
                    if ((Integer) view.getTag() == id) {
                        view = demandContainer.getChildAt(i);
                        demandContainer.removeViewAt(i);
                        bindDemandView(id, title, isDelete, view);
                        return;
                    }
                }
            } else {
                int count = demandContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = demandContainer.getChildAt(i);
                    if ((Integer) view.getTag() == id) {
                        demandContainer.removeViewAt(i);
                        ToastUtils.showToast(getActivity(), getString(R.string.common_delete_success));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Posts the id to the delete endpoint. The row and the model entry are removed only when
     * status is 1, so the row stays on screen if the call fails.
     */
    private void deleteDemand(final int id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", "" + id);
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().deleteDemandUrl);
        protocol.setParams(hashMap);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread task = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle data) {
                dismissProgress();
                // Status 1 counts as success here and in submitDemands; any other status goes to
                // handleError with the exception.
                if (status == 1) {
                    updateDemandView(id, "", false, true);
                    removeDemandById(id);
                } else {
                    handleError(status, exception);
                }
            }
        });
        // Registers the task with the fragment before starting it.
        addThread(task);
        startTask(task);
    }

    /**
     * 移除需求
     *
     * @param id
     */
    private void removeDemandById(int id) {
        // Removes the first model entry with this id; the loop breaks right after remove, so the
        // shifted indices are never read.
        if (userSignInfo == null || userSignInfo.demandList == null)
            return;
        int count = userSignInfo.demandList.size();
        for (int i = 0; i < count; i++) {
            UserSignInfoResponse.RequireInfo item = userSignInfo.demandList.get(i);
            if (item.id == id) {
                userSignInfo.demandList.remove(i);
                break;
            }
        }
    }

    /**
     * 加载动态需求
     */
    private void loadDemandViews() {
        // userSignInfo itself must be non-null here. Rows are bound in list order, but
        // bindDemandView inserts each one at index 0, so they end up in reverse: demandList ids
        // [3,7] give container tags [7,3].
        if (userSignInfo.demandList == null)
            return;
        if (userSignInfo.demandList.size() == 0)
            return;
        int count = userSignInfo.demandList.size();
        ArrayList<UserSignInfoResponse.RequireInfo> list = userSignInfo.demandList;
        for (int i = 0; i < count; i++) {
            UserSignInfoResponse.RequireInfo info = list.get(i);
            updateDemandView(info.id, info.title, false, false);
        }
    }

    /**
     * Tags the view with id, wires edit to reopen the editor for this id and delete to the confirm
     * dialog, then inserts the row at the top of demandContainer.
     */
    private void bindDemandView(final int id, String title, boolean isDelete, View view) {
        view.setTag(id);
        TextView titleView = view.findViewById(R.id.tv_action_project_title);
        TextView edit = view.findViewById(R.id.tv_action_project_edit);
        TextView delete = view.findViewById(R.id.tv_action_project_delete);
        titleView.setText(title);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDemandEditor(true, id);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(id);
            }
        });
        demandContainer.addView(view, 0);
    }

    /**
     * Confirming starts deleteDemand and cancelling does nothing. Each call replaces the stored
     * dialog with a new one.
     */
    private void showDeleteDialog(final int id) {
        deleteDialog = new PromptDialog(getContext(),
                getString(R.string.project_require_delete_hint), "", getString(R.string.common_cancel), getString(R.string.common_confirm));
        deleteDialog.setListener(new ResultCallback() {
            @Override
            public void onResult(Bundle data) {
                deleteDemand(id);
            }

            @Override
            public void cancel() {
            }
        });
        deleteDialog.show();
    }

    /**
     * A null industryType is replaced with an empty list, so the editor always receives a list.
     * editId is 0 for a new demand.
     */
    private void openDemandEditor(boolean isEdit, int editId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddProjectDemandActivity.class);
        if (userSignInfo.industryType == null)
            userSignInfo.industryType = new ArrayList<>();
        intent.putExtra("com.fentavik.object", userSignInfo.industryType);
        intent.putExtra("type", isEdit);
        intent.putExtra("com.fentavik.fairId", fairId);
        intent.putExtra("id", editId);
        // Request code 10 must match the check in onActivityResult.
        startActivityForResult(intent, 10);
    }

    private void submitDemands() {
        // Joins the row tags in container order, each followed by a comma, so rows [7,3] give
        // "7,3,". With no rows it only shows a hint and sends nothing.
        int count = demandContainer.getChildCount();
        String ids = "";
        for (int i = 0; i < count; i++) {
            ids += demandContainer.getChildAt(i).getTag() + ",";
        }
        if (demandContainer.getChildCount() == 0) {
            ToastUtils.showToast(getActivity(), getString(R.string.project_require_hint));
            return;
        }
        // Sends the ids with fairId as eId and matchState as isMatch.
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("eId", fairId);
        params.put("isMatch", String.valueOf(matchState));
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().submitDemandUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);

        TaskUtil.TaskThread task = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle data) {
                dismissProgress();
                // On success a toast is shown and the host is told through onFinish, if a listener
                // was attached.
                if (status == 1) {
                    ToastUtils.showToast(getActivity(), getString(R.string.submit_success));
                    if (actionListener != null)
                        actionListener.onFinish();
                } else {
                    handleError(status, exception);
                }
            }
        });
        addThread(task);
        startTask(task);
    }

    /**
     * Dismisses and drops the delete dialog so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

}
