/*
 * Lists the current user's event sign-ups for one status, paged from the server. Each row shows
 * the event name and time and an audit state. A rejected sign-up also gets a link to the rejection
 * reason, and when the list status is 3 it also offers signing up again. Screens are started
 * through the hosting fragment, so the fragment receives their results. The reason popup is kept
 * in a field so that only one is open at a time.
 */
package com.fentavik.adapter.project;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.action.RegistrationActionActivity;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.dialog.LookReasonPopupWindow;
import com.fentavik.protocol.data.MyActionResponse;
import com.fentavik.protocol.data.mode.MyActionInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyActionAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Non-null only while a reason popup is showing; its dismiss listener clears it.
     */
    private LookReasonPopupWindow auditDialog;
    private Context context;
    private Fragment fragment;
    /**
     * List filter, sent as eStatus and forwarded to the event detail screen; it also decides
     * whether the sign-up-again button can show.
     */
    private int status;

    private class MyActionViewHolder extends RecyclerView.ViewHolder {
        private TextView auditState;
        private LinearLayout itemLayout;
        private TextView reason;
        private TextView signUp;
        private TextView time;
        private TextView title;

        public MyActionViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.tv_my_action_item_title);
            this.time = (TextView) itemView.findViewById(R.id.tv_my_action_item_time);
            this.reason = (TextView) itemView.findViewById(R.id.tv_my_action_item_reson);
            this.signUp = (TextView) itemView.findViewById(R.id.tv_my_action_item_sign_up);
            this.auditState = (TextView) itemView.findViewById(R.id.tv_my_action_item_audit_state);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_my_action_item);
        }
    }

    public MyActionAdapter(Context context, Fragment fragment, int status) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.context = context;
        this.status = status;
        this.fragment = fragment;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().myActionUrl;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return MyActionResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse object, int pageIndex) {
        MyActionResponse response = (MyActionResponse) object;
        // A response without data yields null instead of a list.
        if (response == null || response.data == null) {
            return null;
        }
        return response.data;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        params.put("eStatus", "" + this.status);
        params.put("pageSize", "10");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item layout's params and
        // lets the RecyclerView attach the view itself.
        return new MyActionViewHolder(this.mInflater.inflate(R.layout.my_action_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyActionInfo info = (MyActionInfo) this.mDataList.get(position);
        MyActionViewHolder viewHolder = (MyActionViewHolder) holder;
        if (info != null) {
            viewHolder.title.setText(info.eName);
            viewHolder.time.setText(info.eTime);
            // Audit states 0, 1 and 2 map to waiting, success and not passed; any other value
            // leaves whatever text the recycled view already had.
            if (info.auditState == 0) {
                viewHolder.auditState.setText(this.context.getString(R.string.wait_checking));
            } else if (info.auditState == 1) {
                viewHolder.auditState.setText(this.context.getString(R.string.registrate_successfully));
            } else if (info.auditState == 2) {
                viewHolder.auditState.setText(this.context.getString(R.string.check_no_pass));
            }
            // The reason link shows only for state 2 with a reason present; state 2 with no reason
            // keeps it hidden.
            if (info.reason == null || info.auditState != 2) {
                viewHolder.reason.setVisibility(View.GONE);
            } else {
                viewHolder.reason.setVisibility(View.VISIBLE);
            }
            // Signing up again is offered only for an entry that did not pass, in a list whose
            // status is 3.
            if (info.auditState != 2 || this.status != 3) {
                viewHolder.signUp.setVisibility(View.GONE);
            } else {
                viewHolder.signUp.setVisibility(View.VISIBLE);
            }
            // Used as the popup's anchor view.
            final TextView reasonView = viewHolder.reason;
            viewHolder.reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyActionInfo.ReasonInfo reason = info.reason;
                    // Checked again at click time, because this listener is set on every row, even
                    // when the link is hidden.
                    if (reason != null) {
                        MyActionAdapter.this.showAuditDialog(reasonView, reason.addtime, info.auditState, reason.log);
                    }
                }
            });
            viewHolder.signUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyActionAdapter.this.openRegistration(info.eId);
                }
            });
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyActionAdapter.this.openFairDetail(info);
                }
            });
        }
    }

    /**
     * Builds and shows a reason popup only if none is open, so repeated taps do not stack popups.
     * The state text uses the same mapping as the row, and any value other than 0, 1 or 2 gives an
     * empty string.
     */
    private void showAuditDialog(TextView anchor, String time, int auditState, String refusalReason) {
        String stateString;
        if (this.auditDialog == null) {
            if (auditState == 0) {
                stateString = this.context.getString(R.string.wait_checking);
            } else if (auditState == 1) {
                stateString = this.context.getString(R.string.registrate_successfully);
            } else if (auditState != 2) {
                stateString = "";
            } else {
                stateString = this.context.getString(R.string.check_no_pass);
            }
            this.auditDialog = new LookReasonPopupWindow(this.context, time, stateString, refusalReason);
            this.auditDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field lets the next tap open a fresh popup.
                    MyActionAdapter.this.auditDialog = null;
                }
            });
            // The anchor only supplies the window; gravity 0 with zero offsets places the popup at
            // x 0, y 0.
            this.auditDialog.showAtLocation(anchor, 0, 0, 0);
        }
    }

    private void openFairDetail(MyActionInfo info) {
        Intent intent = new Intent();
        intent.setClass(this.context, FairDetailActivity.class);
        // The event id is sent as a string extra, although MyActionInfo holds it as an int.
        intent.putExtra("com.fentavik.fairId", "" + info.eId);
        intent.putExtra("com.fentavik.title", info.eName);
        intent.putExtra("com.fentavik.status", this.status);
        this.fragment.startActivity(intent);
    }

    private void openRegistration(int fairId) {
        Intent intent = new Intent();
        intent.setClass(this.context, RegistrationActionActivity.class);
        intent.putExtra("com.fentavik.fairId", "" + fairId);
        // Started through the fragment with request code 12, so the fragment's onActivityResult
        // receives the result; the id is sent as a string.
        this.fragment.startActivityForResult(intent, 12);
    }
}
