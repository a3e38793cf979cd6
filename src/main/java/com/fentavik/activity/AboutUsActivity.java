/*
 * Shows an about screen. On creation it sets up the views, then fetches about text from the server
 * behind a progress bar and shows it when it arrives. Tapping the version row asks the server for
 * the latest version. The reply is kept in newVersion and compared with the installed version
 * code, which picks an optional update dialog, a forced one, or a toast saying the app is current.
 * Two clickable spans in the agreement text open web pages, and both update dialogs can hand a
 * download URL to the system through a VIEW intent.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.AppInfoUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.PromptDialog;
import com.fentavik.protocol.data.AboutUsResponse;
import com.fentavik.protocol.data.NewVersionResponse;
import com.fentavik.utils.ClickUtil;

import java.util.HashMap;

public class AboutUsActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String className = AboutUsActivity.class.getSimpleName();
    private TextView contentView3; // 显示内容1
    private LinearLayout versionLayout;
    private TextView versionText;
    /**
     * Stays null until a version reply with data arrives. checkVersion, both dialogs and
     * openDownloadUrl read it.
     */
    private NewVersionResponse.NewVersion newVersion; // 新版本信息
    private TextView agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews runs after setTitleBar, which receives the layout that holds the views
        // initViews looks up.
        setTitleBar(getString(R.string.about_ours), R.layout.about_us_activity, false, 0);
        initViews();
        requestAboutUs();
    }

    /**
     * Sends empty params and shows no progress bar, unlike requestAboutUs. The reply goes to
     * onNewVersionResult.
     */
    private void requestNewVersion() {
        HashMap<String, String> map = new HashMap<>();
        // 请求
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().checkVersionUrl);
        protocol.setParams(map);
        protocol.setResponseClass(NewVersionResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, (resultCode, exception, result) -> {
            onNewVersionResult(protocol, resultCode, exception, result);
        });
        registerThread(thread);
    }

    private void requestAboutUs() {
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setResponseClass(AboutUsResponse.class);
        protocol.setParams(new HashMap<>());
        protocol.setUrl(ApiConfig.getInstance().aboutUsUrl);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, (resultCode, exception, result) -> {
            onAboutUsResult(protocol, resultCode, exception, result);
        });
        registerThread(thread);
        // The progress bar follows this request, and onAboutUsResult closes it.
        startProgressBarThread(thread);
    }

    private void initViews() {
        versionLayout = (LinearLayout) findViewById(R.id.ll_version_update);
        contentView3 = (TextView) findViewById(R.id.tv_about_us_content);
        versionText = (TextView) findViewById(R.id.tv_about_us_version);
        versionLayout.setVisibility(View.VISIBLE);
        versionLayout.setOnClickListener(this);
        versionText.setText("版本号：v " + AppInfoUtils.getVersionName());
        agreementView = (TextView) findViewById(R.id.tv_agreement);
        String content = getResources().getString(R.string.about_our_agreement_content);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        // The first "《" starts the service agreement link, and the span covers 6 characters from
        // it. The string resource must contain "《" with at least 6 characters from there on.
        // Example: if "《" is at index 12, the span is 12 to 18.
        int flag = content.indexOf("《");
        // 设置文字指定位置的超链接
        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Rapid repeat taps reported by isFastClick are dropped, so one page opens per
                // tap.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                openWebPage("https://portal.example/app/server/serviceagree.aspx", getResources().getString(R.string.protocol_member));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the theme color with no underline, replacing the default link
                // style.
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        }, flag, flag + 6, 0);

        // The last "《" starts the privacy link, which spans 8 characters. If the text has only one
        // "《", both spans start at the same index.
        int flag2 = content.lastIndexOf("《");
        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                openWebPage("https://portal.example/app/privacy/detail.aspx", "隐私保护声明");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        }, flag2, flag2 + 8, 0);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setHighlightColor(getResources().getColor(R.color.theme_color));
        agreementView.setText(builder, TextView.BufferType.SPANNABLE);
    }

    // 获取关于我们的内容
    private void onAboutUsResult(SignedPostProtocol protocol, int resultCode, KyException exception, Bundle result) {
        // Closed before the result is checked, so the bar also goes away when the request fails.
        closeProgressBar();
        AboutUsResponse response = null;
        // 1 is the success code. Any other code goes to sendNetException. On success, a null
        // response, a null data or an empty about leaves the content text as it was.
        if (resultCode == 1) {
            response = (AboutUsResponse) protocol.getResponse();
            if (response != null) {
                // 显示关于我们的内容
                if (response.data != null && !TextUtils.isEmpty(response.data.about)) {
                    showAboutText(response.data.about);
                }
            }
        } else {
            sendNetException(resultCode, exception);
        }
    }


    /**
     * On success with data, this replaces newVersion and runs checkVersion. A reply without data
     * keeps the old value and shows nothing.
     */
    private void onNewVersionResult(SignedPostProtocol pt, int resultCode, KyException exception, Bundle result) {
        NewVersionResponse response = null;
        if (resultCode == 1) {
            response = (NewVersionResponse) pt.getResponse();
            if (response != null) {
                // 返回字段为data
                if (response.data != null) {
                    newVersion = response.data;
                    checkVersion();
                }
            }
        } else {
            sendNetException(resultCode, exception);
        }
    }

    private void showAboutText(String text) {
        contentView3.setText(text);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_version_update) {
            requestNewVersion();
        }
    }

    // 打开网页
    private void openWebPage(String url, String title) {
        // With no network, only a toast appears and no page opens.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.exception_net_error));
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        // The URL travels under the "com.fentavik.string" key, the same key AntiepidemicActivity
        // reads.
        intent.putExtra("com.fentavik.string", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private void openDownloadUrl() {
        // 下载新版本
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // If parsing or starting throws, for example because no app handles the URI, the error
            // is printed and the screen stays open. On success, finish closes this screen.
            Uri content_url = Uri.parse(newVersion.downloadUrl);
            intent.setData(content_url);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkVersion() {
        if (newVersion == null) {
            return;
        }
        // Example: installed 5 and server 6 with strongUp 0 shows the optional dialog. Installed 6
        // and server 6 shows the toast. A newer version with a strongUp other than 0 or 1 also
        // falls through to the toast.
        if (AppInfoUtils.getVersionCode() < newVersion.versionCode) {
            int strongUp = newVersion.strongUp;
            if (strongUp == 0) {
                showUpdateDialog();
                return;
            }
            if (strongUp == 1) { // 强制更新
                showForceUpdateDialog();
                return;
            }
        }
        ToastUtils.showToast(this, getString(R.string.now_is_the_newest));
    }

    // 版本更新提示框
    private void showUpdateDialog() {
        // 弹出更新提示
        PromptDialog dlg = new PromptDialog(this);
        dlg.setTitleText(getString(R.string.version_update));
        // The optional dialog shows the server's updateContent, while the forced one shows the
        // fixed version_tip string.
        dlg.setContent(newVersion.updateContent);
        dlg.setRightText(getString(R.string.update));
        dlg.setLeftText(getString(R.string.common_cancel));
        dlg.setListener(new ResultCallback() {

            @Override
            public void onResult(Bundle result) {
                // 下载新版本
                openDownloadUrl();
            }

            // Cancel only closes the dialog, so the user stays on this screen.
            @Override
            public void cancel() {
            }
        });
        dlg.show();
    }

    private void showForceUpdateDialog() {
        // 弹出更新提示
        PromptDialog dlg = new PromptDialog(this);
        // Back cannot dismiss this dialog, so the user must either update or, through cancel, exit
        // the app.
        dlg.setCancelable(false);
        dlg.setTitleText(getString(R.string.version_update));
        dlg.setContent(getString(R.string.version_tip));
        dlg.setRightText(getString(R.string.update));
        dlg.setLeftText(getString(R.string.common_cancel));
        dlg.setListener(new ResultCallback() {

            @Override
            public void onResult(Bundle result) {
                // 下载新版本
                openDownloadUrl();
            }

            @Override
            public void cancel() {
                exitApp();
            }
        });
        dlg.show();
    }
}
