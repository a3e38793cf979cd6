/*
 * Shows a titled list of strings and reports the tapped row's index and text to an
 * OnItemSelectListener before closing. setItems and setTitle only store values; initViews reads
 * them in onCreate, so they must be called before the first show, and later changes do not reach
 * the built views.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.SingleTextAdapter;

public class MultiVideoSelectDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private Context context;
    private TextView titleView;
    private ListView listView;
    /**
     * Defaults to empty so the title view shows blank text rather than receiving null when
     * setTitle is never called.
     */
    private String title = "";
    private String[] items;

    private OnItemSelectListener listener;
    private SingleTextAdapter adapter;

    public MultiVideoSelectDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
    }


    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.multi_video_select_layout, null, false);
        setContentView(view);

        titleView = (TextView) view.findViewById(R.id.tv_select_title);
        listView = (ListView) view.findViewById(R.id.lv_select_list);

        titleView.setText(title);

        adapter = new SingleTextAdapter(context);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a String, so String arguments bind to this overload and are not passed on to Dialog's
     * own setTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String item = (String) adapter.getItem(i);
        if (null != listener) {
            listener.onItemSelected(i, item);
        }
        // Dismiss runs whether or not a listener is set, so any row tap closes the list.
        dismiss();
    }

    public interface OnItemSelectListener {
        void onItemSelected(int index, String content);
    }
}
