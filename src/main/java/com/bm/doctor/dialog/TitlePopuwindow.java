/*
 * Wraps a PopupWindow that lists the caller's strings and hands item clicks to the caller's
 * listener. The constructor builds the whole window through init, so callers only pick one of the
 * showAsDropDown overloads under an anchor view. Touching outside the window, or tapping its root
 * view around the list, closes it.
 */
package com.bm.doctor.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.doctor.R;

import java.util.List;

public class TitlePopuwindow {

    private PopupWindow mPopupWindow;
    private Context context;
    private LayoutInflater inflater;
    private List<String> data;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Fixed size in pixels, 400 wide by 700 high, whatever the screen density or list length.
     */
    private final int POP_HEIGHT = 700;
    private final int POP_WIDTH  = 400;


    public TitlePopuwindow(Context act, List<String> data, AdapterView.OnItemClickListener listener) {
        this.context = act;
        inflater = LayoutInflater.from(act);
        this.data = data;
        this.itemClickListener = listener;
        init();
    }

    public void init() {

        View view = inflater.inflate(R.layout.userinfo_popuwindow, null);
        mPopupWindow = new PopupWindow(POP_WIDTH, POP_HEIGHT);
        // The platform PopupWindow only reacts to outside touches and the back key when it has a
        // background. Together with focusable and outside-touchable, an empty background lets
        // those close the window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

		ListView listView = (ListView) view.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.userinfo_listviewitem, R.id.lvi_tvTitle,data);
        listView.setAdapter(adapter);
        // Picking an item does not close the window by itself; the caller's listener must call
        // dismiss if it should close.
        listView.setOnItemClickListener(itemClickListener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPopupWindow.setContentView(view);
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void dismiss() {
        // Guarded so calling it while hidden, or more than once, does nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

}
