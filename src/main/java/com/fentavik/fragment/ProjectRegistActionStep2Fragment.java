/*
 * Second step of picking projects for the fair given by fairId. The sign-in data passed to
 * bindData is split into the user's own projects (isTec 0) and the rest. Own projects are shown as
 * editable rows in a header above the list; the rest are handed to ActionProjectAdapter as its
 * preloaded data. Adding, editing and deleting keep the local projects list and
 * signInfo.projectList in step, and each change rebuilds the header rows. Submit checks that
 * something is selected, joins the own project ids, takes the type text from the adapter and posts
 * both with the fair id, then calls the host's ProgressCallback.onFinish on success.
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.action.AddProjectActivity;
import com.fentavik.adapter.project.ActionProjectAdapter;
import com.fentavik.callback.ProgressCallback;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.PromptDialog;
import com.fentavik.protocol.data.ActionProjectData;
import com.fentavik.protocol.data.UserSignInfoResponse.ProjectInfo;
import com.fentavik.protocol.data.UserSignInfoResponse.UserSignInfo;
import com.fentavik.utils.LogUtil2;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectRegistActionStep2Fragment extends LazyBaseFragment {

    private String tag = ProjectRegistActionStep2Fragment.class
            .getSimpleName();
    private UserSignInfo signInfo;
    /**
     * Own projects (isTec 0), shown as header rows and joined into projectIds on submit; new and
     * edited items are put first, so list order is display order.
     */
    private ArrayList<ProjectInfo> projects = new ArrayList<>();
    /**
     * Projects with any non-zero isTec, given to the adapter as its preloaded data.
     */
    private ArrayList<ProjectInfo> otherProjects = new ArrayList<>();
    private MyRefreshRecyclerView recyclerView;
    private ActionProjectAdapter adapter;
    private String fairId;
    private TextView addProjectView;
    private TextView submitView;
    /**
     * Both are filled by checkSubmitData just before submitProjects sends them.
     */
    private String projectIds = "";
    private String idTypes = "";
    private ProgressCallback callback;
    private LinearLayout headerLayout;
    private PromptDialog deleteDialog;
    private View headerDivider;

    /**
     * Sets the title of the first entry in signInfo.projectList with the given id; a null list or
     * an unknown id leaves everything unchanged.
     */
    private void updateProjectTitle(int projectId, String title) {
        if (signInfo != null && signInfo.projectList != null) {
            int size = signInfo.projectList.size();
            for (int i = 0; i < size; i++) {
                ActionProjectData project = signInfo.projectList.get(i);
                if (project.id == projectId) {
                    project.title = title;
                    break;
                }
            }
        }
    }

    /**
     * Fails with a toast only when there are no own projects and the adapter has nothing checked.
     * Otherwise the own ids are joined: ids 3 and 7 give "3,7," and the trailing comma is cut to
     * "3,7". The adapter's validateSelection has the final say, and idTypes is filled only when it
     * passes.
     */
    private boolean checkSubmitData() {
        // Reset so a failed or repeated check never keeps ids from an earlier call.
        projectIds = "";
        if (projects.size() <= 0 && TextUtils.isEmpty(adapter.getCheckedIds())) {
            ToastUtils.showToast(getActivity(), R.string.please_select_project);
            return false;
        }
        for (int i = 0; i < projects.size(); i++) {
            projectIds += projects.get(i).id + ",";
        }
        if (projectIds.length() > 0) {
            projectIds = projectIds.substring(0, projectIds.length() - 1);
        }
        boolean valid = adapter.validateSelection();
        if (valid) {
            idTypes = adapter.getSelectedTypeText();
            return true;
        }
        return false;
    }

    /**
     * Removes only the first match, so breaking right after list.remove avoids running past the
     * shrunken list. The header rows are rebuilt even when nothing matched, and also when the list
     * passed is signInfo.projectList.
     */
    private void removeProjectFromList(ArrayList<ProjectInfo> list, int projectId) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ProjectInfo pi = list.get(i);
            if (pi.id == projectId) {
                list.remove(i);
                break;
            }
        }
        refreshProjectViews();
    }

    private void deleteProject(int projectId) {
        // Ids of zero or below, such as the -1 default from onActivityResult, never reach the
        // server.
        if (projectId <= 0) {
            return;
        }
        requestDeleteProject(projectId);
    }

    /**
     * Posts the id to the delete endpoint; status 1 in the callback means success, and any other
     * status goes to handleError.
     */
    private void requestDeleteProject(final int projectId) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("id", "" + projectId);
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().deleteProjectUrl);
        protocol.setParams(data);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread task = TaskUtil.startTask(protocol,
                new TaskUtil.TaskCallback() {

                    @Override
                    public void onComplete(int status, KyException error,
                                           Bundle data) {
                        dismissProgress();
                        if (status == 1) {
                            ToastUtils.showToast(getActivity(),
                                    R.string.common_delete_success);
                            // The local list is updated only after the server reports success
                            // (status 1), so a failed delete keeps the row.
                            removeProjectFromList(projects, projectId);
                            // Keeps signInfo.projectList matching the local list after a delete.
                            removeProjectFromSignInfo(projectId);
                        } else {
                            handleError(status, error);
                        }
                    }
                });
        startTask(task);
        addThread(task);
    }

    private void removeProjectFromSignInfo(int projectId) {
        if (signInfo != null && signInfo.projectList != null) {
            int size = signInfo.projectList.size();
            for (int i = 0; i < size; i++) {
                ProjectInfo pi = signInfo.projectList.get(i);
                if (pi.id == projectId) {
                    signInfo.projectList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Sends the fair id and the two strings checkSubmitData just built; on status 1 the host
     * activity is told through callback.onFinish.
     */
    private void submitProjects() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("eId", fairId + "");
        data.put("ids", projectIds);
        data.put("idTypes", idTypes);
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().submitProjectUrl);
        protocol.setParams(data);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread task = TaskUtil.startTask(protocol,
                new TaskUtil.TaskCallback() {

                    @Override
                    public void onComplete(int status, KyException error,
                                           Bundle data) {
                        dismissProgress();
                        if (status == 1) {
                            ToastUtils.showToast(getActivity(),
                                    R.string.submit_success);
                            if (callback != null) {
                                callback.onFinish();
                            }
                        } else {
                            handleError(status, error);
                        }
                    }
                });
        startTask(task);
        addThread(task);
    }

    /**
     * Appends to projects and otherProjects without clearing them, so callers clear both first, as
     * bindData does; a null signInfo or list leaves both unchanged.
     */
    private void splitProjects() {
        if (signInfo != null && signInfo.projectList != null) {
            int size = signInfo.projectList.size();
            LogUtil2.d(tag, "initData = " + size);
            for (int i = 0; i < size; i++) {
                ProjectInfo pi = signInfo.projectList.get(i);
                if (pi.isTec == 0) {
                    projects.add(pi);
                } else {
                    otherProjects.add(pi);
                }
            }
        }
    }

    /**
     * Confirm runs deleteProject for that id and cancel does nothing; the dialog is kept in a
     * field so onDestroy can dismiss it.
     */
    private void showDeleteDialog(final int projectId) {
        deleteDialog = new PromptDialog(getContext(), getString(R.string.project_delete_tip), "",
                getString(R.string.common_cancel), getString(R.string.common_confirm));
        deleteDialog.setListener(new ResultCallback() {
            @Override
            public void onResult(Bundle data) {
                deleteProject(projectId);
            }

            @Override
            public void cancel() {

            }
        });
        deleteDialog.show();
    }

    /**
     * A projectId of 0 means add and above 0 means edit; the boolean extra tells
     * AddProjectActivity which. Request code 0 matches the check in onActivityResult. signInfo
     * must already be bound here.
     */
    private void openAddProject(int projectId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddProjectActivity.class);
        // A null industry type list is replaced by an empty one, so the extra is never null.
        if (signInfo.industryType == null) {
            signInfo.industryType = new ArrayList<>();
        }
        intent.putExtra("com.fentavik.object", signInfo.industryType);
        if (projectId > 0) {
            intent.putExtra("com.fentavik.boolean", true);
            intent.putExtra("id", projectId + "");
        } else {
            intent.putExtra("com.fentavik.boolean", false);
        }
        intent.putExtra("com.fentavik.fairId", fairId);
        startActivityForResult(intent, 0);
    }

    /**
     * Drops every header row and inflates one row per non-null own project; with no projects, the
     * header and its divider are hidden instead.
     */
    private void refreshProjectViews() {
        headerLayout.removeAllViews();
        int size = projects.size();
        if (size <= 0) {
            headerLayout.setVisibility(View.GONE);
            headerDivider.setVisibility(View.GONE);
            return;
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            headerDivider.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < size; i++) {
            final ProjectInfo project = projects.get(i);
            if (project == null) {
                continue;
            }
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.action_project_item, null, false);
            TextView titleView = (TextView) view
                    .findViewById(R.id.tv_action_project_title);
            TextView editView = (TextView) view
                    .findViewById(R.id.tv_action_project_edit);
            TextView deleteView = (TextView) view
                    .findViewById(R.id.tv_action_project_delete);
            titleView.setText(project.title);
            editView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The id is read from the captured project when the click happens, not when
                    // the row is built.
                    final int projectId = project.id;
                    // Edit ignores non-positive ids, since openAddProject would treat them as an
                    // add.
                    if (projectId <= 0) {
                        return;
                    }
                    openAddProject(projectId);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final int projectId = project.id;
                    showDeleteDialog(projectId);
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headerLayout.addView(view, params);
        }
    }

    /**
     * Must be called before initData, which reads signInfo.industryType and fairId and hands
     * otherProjects to the adapter; calling it again clears and re-splits both lists.
     */
    public void bindData(UserSignInfo signInfo, String fairId) {
        this.signInfo = signInfo;
        this.fairId = fairId;
        projects.clear();
        otherProjects.clear();
        splitProjects();
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.project_regist_action_step2_layout,
                null, false);
    }

    @Override
    protected void initData() {
        // The header holds the own-project rows and a divider, which stays hidden until
        // refreshProjectViews finds at least one project.
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.regitstration_action_step2_header, null, false);
        headerLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_action_step2_header);
        headerDivider = headerView.findViewById(R.id.line);
        headerDivider.setVisibility(View.GONE);
        recyclerView = (MyRefreshRecyclerView) rootView
                .findViewById(R.id.rv_com_recyclerview);
        adapter = new ActionProjectAdapter(getActivity(), fairId);
        adapter.setIndustryTypes(signInfo.industryType);
        // adds the header view above the list
        recyclerView.addHeaderView(headerView);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(
                getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter.initRecyclerView(recyclerView);
        // The adapter gets the otherProjects list itself, filled earlier by bindData.
        adapter.setPreDataList(otherProjects);
        // Refresh starts here during initData, because loadData does nothing.
        recyclerView.setRefresh(true);
        addProjectView = (TextView) rootView.findViewById(R.id.tv_add_project);
        submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        addProjectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAddProject(0);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkSubmitData()) {
                    submitProjects();
                }
            }
        });
        // Builds the rows for the projects bindData already split out.
        refreshProjectViews();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Handles the AddProjectActivity result (request code 0). The returned item becomes an own
     * project (isTec 0), is put first in projects and is appended to signInfo.projectList. For
     * example, editing id 5 removes the old 5 from both lists before adding the new one, so no
     * duplicate remains. A missing id extra gives -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK
                && data != null) {
            int projectId = data.getIntExtra("id", -1);
            String title = data.getStringExtra("title");
            boolean isEdit = data.getBooleanExtra("com.fentavik.boolean", false);
            ProjectInfo project = new ProjectInfo();
            project.id = projectId;
            project.title = title;
            project.isTec = 0;
            if (isEdit) {
                removeProjectFromList(projects, projectId);
                projects.add(0, project);
                removeProjectFromList(signInfo.projectList, projectId);
                signInfo.projectList.add(project);
                updateProjectTitle(projectId, title);
            } else {
                projects.add(0, project);
                signInfo.projectList.add(project);
            }
            refreshProjectViews();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ProgressCallback, or this cast throws
        // ClassCastException when the fragment attaches.
        this.callback = (ProgressCallback) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a delete dialog still showing when the fragment is destroyed.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }
}
