/*
 * Dialog built entirely in the constructor through initView from one
 * OfflineDetailInfo.ProjectInfo. With a null projectInfo the layout texts stay as inflated. A null
 * title or description shows as empty text.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.mode.OfflineDetailInfo;

/**
 * 活动项目详情弹框：显示项目名称、所属行业和项目描述，点关闭或弹框外区域关闭。
 */
public class ProjectInfoDialog extends BaseDialog {
    private Context context;
    private OfflineDetailInfo.ProjectInfo projectInfo;

    public ProjectInfoDialog(Context context, OfflineDetailInfo.ProjectInfo projectInfo) {
        super(context);
        this.context = context;
        this.projectInfo = projectInfo;
        // The views are filled once, at construction.
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // before setContentView.
        View contentView = LayoutInflater.from(context).inflate(R.layout.project_info_dialog, null, false);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);

        TextView titleView = (TextView) contentView.findViewById(R.id.tv_project_info_title);
        TextView industryView = (TextView) contentView.findViewById(R.id.tv_project_info_industry);
        TextView descriptView = (TextView) contentView.findViewById(R.id.tv_project_info_descript);
        View closeView = contentView.findViewById(R.id.tv_project_info_close);

        if (projectInfo != null) {
            titleView.setText(projectInfo.title == null ? "" : projectInfo.title);
            // 没有行业时不显示行业一行
            if (TextUtils.isEmpty(projectInfo.industryView)) {
                industryView.setVisibility(View.GONE);
            } else {
                industryView.setText(projectInfo.industryView);
                industryView.setVisibility(View.VISIBLE);
            }
            descriptView.setText(projectInfo.descript == null ? "" : projectInfo.descript);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
