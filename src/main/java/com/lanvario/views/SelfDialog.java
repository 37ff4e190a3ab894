/*
 * A dialog pinned to the top of the window that lists the given strings in a GridView and passes
 * each item click to the registered AreaOnItemClickListener. setOnItemclickListener must supply
 * both the strings and the callback before the dialog is first created, because onCreate builds
 * the adapter from cityname and wires the click handler once.
 */
package com.lanvario.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.lanvario.R;

public class SelfDialog extends Dialog {
    private GridView areaNameGv;

    /**
     * Only stores the labels and the callback; values set after the dialog has been created do not
     * reach the grid.
     */
    public void setOnItemclickListener(String[] cityname, AreaOnItemClickListener areaOnItemClickListener) {
        this.cityname = cityname;
        this.areaOnItemClickListener = areaOnItemClickListener;
    }

    private AreaOnItemClickListener areaOnItemClickListener;
    private ArrayAdapter<String> mAdapterHot;

    Context mContext;
    String[] cityname;

    public SelfDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_grid_car);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        //设置窗口出现在上侧
        getWindow().setGravity(Gravity.TOP);
        // initView must run first, because initData and initEvent both use the grid it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        areaNameGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaOnItemClickListener.setOnItemClickListener(parent,view,position,id);
            }
        });
    }

    private void initData() {
        //初始化城市列表
        mAdapterHot = new ArrayAdapter<String>(mContext, R.layout.text_item, cityname);
        areaNameGv.setAdapter(mAdapterHot);
    }

    private void initView() {
        areaNameGv = (GridView) findViewById(R.id.areaNameGv);
    }

    /**
     * Callback that receives the raw GridView click arguments; position indexes into cityname.
     */
    public interface AreaOnItemClickListener{
        void setOnItemClickListener(AdapterView<?> parent, View view, int position, long id);
    }
}
