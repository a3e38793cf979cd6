/*
 * Hosts a chat screen for the one peer named by the "userId" intent extra, and finishes at once if
 * that extra is empty. When the launching intent already carries both a display name and a face
 * photo, onCreate builds the chat fragment straight from the intent extras. Otherwise it fetches
 * the user's profile through a signed POST and builds the fragment in the task callback, adding
 * the fetched name, photo and chat type to the extras. A static field holds the live instance from
 * onCreate until onDestroy, and onNewIntent keeps a single chat screen by relaunching for a
 * different user.
 */
package com.hyphenate.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.hyphenate.chatuidemo.fragment.ChatFragment;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager;
import com.hyphenate.easeui.fragment.EaseChatFragment;
import com.hyphenate.util.EasyUtils;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.task.data.GetUserInfoResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends SideTransitionBaseActivity {
	public static ChatActivity activityInstance;
	/**
	 * Stays null until the fragment is built, in onCreate or later in the profile callback;
	 * onBackPressed calls finish() while it is null, for example during the request.
	 */
	private EaseChatFragment chatFragment ;
	private String title = "";
	/**
	 * Overwritten in onCreate by Bundle.getInt, which yields 0 when the extra is absent.
	 */
	private int chatType = 1;
	private String toChatUsername;
	private String facePhoto = "";

	private void getUserBaseInfo(String userId){
		HashMap<String, String> paramMap = new HashMap();
		SignedPostProtocol pro = new SignedPostProtocol();
		paramMap.put("userName", userId);

		pro.setParams(paramMap);
		pro.setResponseClass(GetUserInfoResponse.class);
		pro.setUrl(com.ky.syntask.request.ApiConfig.getInstance().userInfoUrl);

		TaskUtil.TaskThread t = TaskUtil.startTask(pro, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int status, KyException e, Bundle obj) {
				// A fragment is created on every outcome; when the request fails or the response
				// has no data, the unchanged intent extras are used as arguments.
				closeProgressBar();
				chatFragment = new ChatFragment();
				chatFragment.setActivity(ChatActivity.this);
				// 1 表示请求成功
				if(status == 1){
					GetUserInfoResponse userInfoResponse = (GetUserInfoResponse)pro.getResponse();
					if(userInfoResponse != null && userInfoResponse.data != null){
						facePhoto = userInfoResponse.data.facePhoto;
						title = userInfoResponse.data.showName;
						setTitle(title);
						Bundle data = getIntent().getExtras();
						data.putString("showName", title);
						data.putString("facePhoto", facePhoto);
						data.putInt("chatType", chatType);
						chatFragment.setArguments(data);
					}else{
						chatFragment.setArguments(getIntent().getExtras());
					}
				}else{
					// Reports the failure status, then still opens the chat with the original
					// extras.
					sendNetException(status,e);
					chatFragment.setArguments(getIntent().getExtras());
				}
				// commitAllowingStateLoss avoids the exception a plain commit throws if this
				// callback arrives after the activity's state has been saved.
				getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commitAllowingStateLoss();
			}
		});
		registerThread(t);
		// The progress bar follows this task and is closed first thing in the callback.
		startProgressBarThread(t);
	}

	public String getToChatUsername(){
	    return toChatUsername;
	}

	@Override
	public void onBackPressed() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (chatFragment != null) {
			chatFragment.onBackPressed();
		} else {
			finish();
		}
		// If this is the only activity left in the task, it starts the activity for the custom
		// main action so the user lands on another screen.
		if (EasyUtils.isSingleActivity(this)) {
		    startActivity(new Intent("android.intent.action.keyi.main.activity"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		toChatUsername = getIntent().getExtras().getString("userId");
		if(TextUtils.isEmpty(toChatUsername)){
		    finish();
		    return;
		}

		title = getIntent().getExtras().getString("showName");
		chatType = getIntent().getExtras().getInt("chatType");

		// userId设置为admin显示为系统消息
		if ("admin".equals(toChatUsername)) {
			setTitleBar(getString(R.string.system_message), R.layout.em_activity_chat,false,0);
		} else {
			setTitleBar(title, R.layout.em_activity_chat,false,0);
		}
		// This local shadows the field, so the field keeps its empty default on this path; a
		// missing photo or title triggers the profile fetch.
		String facePhoto = getIntent().getExtras().getString("facePhoto");
		Log.e("title","title"+title);
		 if (TextUtils.isEmpty(facePhoto) || TextUtils.isEmpty(title))  {
		 	getUserBaseInfo(toChatUsername);
		 }else {
			 //new chat fragment
			 chatFragment = new ChatFragment();
			 chatFragment.setActivity(ChatActivity.this);
			 chatFragment.setArguments(getIntent().getExtras());
			 getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commitAllowingStateLoss();
		 }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 保证只有一个聊天页面
		String userId = intent.getStringExtra("userId");
		// toChatUsername is non-null here because onCreate finishes early when it is empty; a
		// different user finishes this screen and starts a new one with the incoming intent.
		if (toChatUsername.equals(userId))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

}
