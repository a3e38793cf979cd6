/*
 * Search screen: pressing the keyboard's search action passes the trimmed keyword to the list
 * adapter and refreshes the recycler view, which the adapter fills with results. The cancel button
 * closes the screen.
 */
package com.velmetia.multivideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavik.activity.SideTransitionBaseActivity;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.MultiVideoListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 搜索界面
 */
public class MultiVideoSearchActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private EditText searchEdit;
    private MyRefreshRecyclerView recyclerView;
    /**
     * Created in initViews before any editor action can fire, so the null check below is only a
     * guard.
     */
    private MultiVideoListAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_video_search_layout);
        initViews();
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_multi_video_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action, so the editor consumes all editor actions, not
                // only search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString().trim();
                    if (searchAdapter != null) {
                        // The keyword goes to the adapter first, so the refresh below queries with
                        // the new text; an empty string is passed as is.
                        searchAdapter.setKeyword(keyword);
                        recyclerView.refresh();
                    }
                    hideSoftKeyboard();
                }
                return true;
            }
        });
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchAdapter = new MultiVideoListAdapter(this);
        // The adapter receives the recycler view here and takes part in loading its items.
        searchAdapter.initRecyclerView(recyclerView);
        initCancelButton();
    }

    private void initCancelButton() {
        View cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view in focus there is no keyboard to hide.
        if (this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel is the only click source this listener is attached to.
        if (v.getId() == R.id.cancel) {
            finish();
        }
    }
}
