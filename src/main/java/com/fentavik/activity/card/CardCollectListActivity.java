/*
 * Lists the user's collected cards in a refreshable recycler view and routes the adapter's
 * callbacks. A phone tap dials the number, and an item tap opens a personal page, an expert detail
 * or a college detail, chosen by the item's type. onCreate sets the title bar and layout, then
 * initList wires the adapter to the list. Dialing first tries TelephonyManager's hidden
 * getITelephony and that object's dial method by reflection, and opens ACTION_DIAL with a tel: URI
 * when that path does not reach a dial call.
 */
package com.fentavik.activity.card;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.personal.CardCollectAdapter;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.LogUtil2;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CardCollectListActivity extends SideTransitionBaseActivity {
    private String logTag = CardCollectListActivity.class.getSimpleName();
    private MyRefreshRecyclerView recyclerView;
    private CardCollectAdapter adapter;

    /**
     * Dials through the hidden ITelephony interface via reflection rather than an Intent. Every
     * failure is logged, and the system dialer is then opened with the number instead.
     */
    private void dialPhone(String phoneNum) {
        // Stays null when the lookup throws, which sends the number to the dialer intent below.
        Method getITelephony = null;

        try {
            getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
        } catch (SecurityException e) {
            LogUtil2.log(logTag, e + "");
        } catch (NoSuchMethodException e) {
            LogUtil2.log(logTag, e + "");
        }
        // Lookup failed; fall back to the system dialer.
        if (getITelephony == null) {
            dialWithIntent(phoneNum);
            return;
        }

        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // A null result skips the reflective dial and falls through to the intent without
            // logging anything.
            Object iTelephony = getITelephony.invoke(tManager, (Object[]) null); // 获取声明的方法,调用拨打电话
            if (iTelephony != null) {
                Class<?> iTelephonyClass = iTelephony.getClass();
                // getDeclaredMethod searches only the concrete runtime class, not its superclasses
                // or interfaces.
                Method dial = iTelephonyClass.getDeclaredMethod("dial", String.class);
                dial.invoke(iTelephony, phoneNum);
                // Returns only after dial was invoked without throwing; every caught exception
                // falls through to the dialer intent.
                return;
            }

        } catch (IllegalArgumentException e) {
            LogUtil2.log(logTag, e + "");
        } catch (IllegalAccessException e) {
            LogUtil2.log(logTag, e + "");
        } catch (SecurityException e) {
            LogUtil2.log(logTag, e + "");
        } catch (NoSuchMethodException e) {
            LogUtil2.log(logTag, e + "");
        } catch (InvocationTargetException e) {
            LogUtil2.log(logTag, e + "");
        }
        dialWithIntent(phoneNum);

    }

    private void dialWithIntent(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call. If
        // no activity handles it, the exception is only logged.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil2.log(logTag, e + "");
        }
    }

    private void initList() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager mLayoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new CardCollectAdapter(this);
        adapter.setListener(new CardCollectAdapter.CardCollectListener() {
            @Override
            public void onMobileClick(String mobile) {
                dialPhone(mobile);
            }

            @Override
            public void onItemClick(int type, String id, String showName, String compName, String facePhoto,
                                    int expertType) {
                // Rapid repeat taps are dropped before any navigation.
                if (ClickUtil.isFastClick())
                    return;
                // Item types other than 1, 2 and 3 are ignored.
                if (type == 1) {
                    openPersonalIndex(id, showName, compName, facePhoto);
                } else if (type == 2) {
                    openExpertDetail(id, expertType);
                } else if (type == 3) {
                    openCollegeDetail(id);
                }
            }
        });
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    /**
     * 打开大学、院所详情
     *
     * @param id 大学、院所的ID
     */
    private void openCollegeDetail(String id) {
        Intent intent = new Intent(CardCollectListActivity.this, CollegeDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * 打开专家详情
     *
     * @param id         ID
     * @param expertType 为 1 时打开 ExpertDetailActivity，否则打开 AskExpertDetailActivity
     */
    private void openExpertDetail(String id, int expertType) {
        // The "type" extra is 1 for both expert screens.
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.putExtra("id", id);
        if (expertType == 1) {
            intent.setClass(CardCollectListActivity.this, ExpertDetailActivity.class);
        } else {
            try {
                // The class is resolved by name at run time instead of by a compile-time
                // reference.
                Class mTargetClass = Class.forName("com.fentavik.activity.AskExpertDetailActivity");
                intent.setClass(CardCollectListActivity.this, mTargetClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        startActivity(intent);
    }

    /**
     * 打开个人主页
     *
     * @param userId    用户ID
     * @param showName  展示名
     * @param compName  公司名
     * @param facePhoto 头像图片
     */
    private void openPersonalIndex(String userId, String showName, String compName, String facePhoto) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("showName", showName);
        intent.putExtra("compName", compName);
        intent.putExtra("facePhoto", facePhoto);
        // PersonalIndexActivity is resolved from this same package, which is why it has no import.
        intent.setClass(this, PersonalIndexActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain rv_com_recyclerview, because initList looks it up right after
        // this.
        setTitleBar("名片夹", R.layout.card_collect_list_activity_layout, false, 0);
        initList();

    }

}
