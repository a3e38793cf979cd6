/*
 * Provides a base for tab fragments that load their data lazily: onCreateView builds the view
 * through the subclass's initView and initData, and loadData runs once both the view exists and
 * the user visible hint is true. Worker threads registered with addThread are interrupted and
 * dropped in onPause. startTask pairs an XThread with a modal loading dialog whose back key
 * interrupts that task. Permission results for three request codes are checked and passed to
 * overridable hooks, and handleError broadcasts network errors to receivers that hold a
 * permission.
 */
package com.fentavik.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.XThread;
import com.ky.syntask.exception.KyException;
import com.fentavik.R;
import com.fentavik.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must assign rootView in initView, because onCreateView returns that field and the
 * subclasses' initData reads their views from it.
 */
public abstract class LazyBaseFragment extends Fragment {
    protected View rootView;
    public LoadingDialog progressDialog;
    private static String TAG = BaseFragment.class.getSimpleName();
    /**
     * Threads handed in through addThread; onPause interrupts those still alive and empties the
     * list, so a thread added after a pause is only interrupted at the next pause.
     */
    private final List<Thread> threads = new ArrayList<>();
    /**
     * The task most recently passed to startTask; the dialog's back-key listener and
     * dismissProgress interrupt it.
     */
    private XThread task;
    private int state;
    // 是否视图已经加载创建
    protected boolean viewCreated = false;
    // 是否界面当前显示
    protected boolean userVisible = false;
    private int pendingCount = 0;

    protected abstract void initView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState);

    /***显示控件***/
    protected abstract void initData();

    /***显示数据***/
    protected abstract void loadData();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fixed order initView, initData, then viewCreated = true means loadData, reached
        // through loadIfReady, always sees the views already bound; a false user hint leaves the
        // load to setUserVisibleHint.
        initView(inflater, container, savedInstanceState);
        initData();
        viewCreated = true;
        loadIfReady();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null entries and finished threads are skipped, but the clear below drops every entry
        // either way.
        for (Thread thread : threads) {
            if (thread != null) {
                if (thread.isAlive()) {
                    thread.interrupt();
                }
            }
        }
        threads.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only codes 100 (camera), 106 (record audio) and 103 (write storage) reach a hook; any
        // other code goes straight to super.
        switch (requestCode) {
            case 100:
                if (checkPermission(requestCode, permissions, grantResults, 100,
                        Manifest.permission.CAMERA, R.string.camera_permission_plugin)) {
                    onCameraPermissionGranted();
                }
                break;
            case 106:
                if (checkPermission(requestCode, permissions, grantResults, 106,
                        Manifest.permission.RECORD_AUDIO, R.string.record_permission_plugin)) {
                    onAudioPermissionGranted();
                }
                break;
            case 103:
                if (checkPermission(requestCode, permissions, grantResults, 103,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.read_storage_permission)) {
                    onStoragePermissionGranted();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Looks only at the first entry of the result arrays, so a request for several permissions is
     * judged by the first one alone; an empty result array counts as not granted.
     */
    private boolean checkPermission(int requestCode, String[] permissions, int[] grantResults, int requestResultCode,
                                    String permissionName, int permissionResId) {
        if (permissions.length == 0 || grantResults.length == 0) {
            return false;
        }
        if (requestCode == requestResultCode) {
            if (permissions[0].equals(permissionName) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // A denial of the expected permission opens the settings dialog; if the first
                // entry names some other permission the result is false with no dialog.
                if (permissions[0].equals(permissionName)) {
                    showPermissionDialog(permissionResId, permissionName);
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty hooks; a subclass overrides the one for the permission it acts on.
     */
    protected void onStoragePermissionGranted() {
    }

    protected void onCameraPermissionGranted() {
    }

    protected void onAudioPermissionGranted() {
    }

    /**
     * The thread is only tracked here, not started.
     */
    protected void addThread(Thread t) {
        threads.add(t);
    }

    /**
     * The dialog is built once and reused, but each call still replaces task, so the back key
     * targets the latest task. Cancel and outside touches are off, leaving the back key handled
     * below as the only way for the user to close it.
     */
    private synchronized void showProgress(int position, XThread task) {
        this.task = task;
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // dismissProgress interrupts and clears an alive task; a task that is no
                        // longer alive stays set and is interrupted here unless an interrupt was
                        // already requested.
                        dismissProgress();

                        if (LazyBaseFragment.this.task != null
                                && !LazyBaseFragment.this.task.isInterruptRequested())
                            LazyBaseFragment.this.task.interrupt();
                        // Returning true consumes the back key so no other handling runs for it.
                        return true;
                    }
                    return false;
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Only records the task and shows the dialog; the task is not started here.
     */
    protected synchronized void startTask(XThread task) {
        state = 0;
        showProgress(0, task);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // getActivity must be non-null here, so this works only while the fragment is attached.
        getActivity().overridePendingTransition(R.anim.push_right_in, 0);
    }

    /**
     * 设置当前Fragment是否显示
     *
     * @param isVisibleToUser 界面是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // The hint may arrive before onCreateView, e.g. true while viewCreated is still false:
        // nothing loads then, and onCreateView's own loadIfReady call does the load.
        loadIfReady();
    }

    /**
     * Resetting viewCreated makes the load happen once per view creation: after the first load,
     * hiding and showing the tab again (false, then true) finds viewCreated false and skips
     * loadData, until onCreateView runs again and sets it back to true.
     */
    protected void loadIfReady() {
        if (viewCreated && userVisible) {
            viewCreated = false;
            loadData();
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();

        // Only an alive task is interrupted and cleared; a finished task keeps its reference until
        // the next startTask.
        if (task != null && task.isAlive()) {
            task.interrupt();
            task = null;
        }
    }

    public void showPermissionDialog(int messageResId, final String permissionName) {
        // The dialog appears only when the system reports that no rationale is due, which after a
        // denial typically means the user chose not to be asked again, so the app's settings page
        // is the remaining route; otherwise nothing is shown.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionName)) {
            new AlertDialog.Builder(getActivity()).setMessage(messageResId).setCancelable(false)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            getActivity().startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
        }
    }

    protected void handleError(int code, KyException e) {
        // The code and message go out as a broadcast that only receivers holding the named
        // permission get, and it is skipped when the fragment is detached. Code -99 also shows the
        // message as a toast.
        Intent intent = new Intent("com.velmetia.netexception");
        intent.putExtra("code", code);
        intent.putExtra("message", e.getMessage());
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");

        }
        if (code == -99) {
            ToastUtils.showToast(getActivity(), e.getMessage());
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Same right slide-in transition as startActivity, with the same need for an attached
        // activity.
        getActivity().overridePendingTransition(R.anim.push_right_in, 0);
    }
}
