/*
 * One page of a guide pager: it shows the drawable in imageResId and forwards taps on it to an
 * OnPageClickListener. The caller sets imageResId and the listener before the view is created. A
 * value of 0 leaves the image empty and adds no click handler.
 */
package com.fentavik.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentavik.R;

@SuppressLint("ValidFragment")
public class GuidePageFragment extends Fragment {

    /**
     * 显示的资源Id
     */
    public int imageResId;

    private OnPageClickListener listener;

    public void setOnPageClickListener(OnPageClickListener l) {
        listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.guide_page_fragment, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide_page_image);
        // Zero means no image was assigned, so the page is neither filled nor clickable.
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setOnPageClickListener is called are ignored.
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }

        return view;
    }

    public interface OnPageClickListener {
        void onClick();
    }
}
