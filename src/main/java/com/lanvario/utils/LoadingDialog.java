/*
 * A ProgressDialog with its own layout that plays a GIF resource or hides the GIF view, chosen by
 * type. The constructor only stores both; onCreate, run when the dialog is first shown, finds the
 * GifView and applies them. Touching outside cancels it.
 */
package com.lanvario.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lanvario.R;

public class LoadingDialog extends ProgressDialog{
    private int mResid;
    private String showType;
    private GifView load_gifv;
    public static final String Type_GIF = "GIF";
    public static final String Type_IMG = "IMG";

    public LoadingDialog(Context context, int resid,String type) {
        super(context,R.style.myProgressDialog);
        mResid=resid;
        showType = type;
        this.setCanceledOnTouchOutside(true);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loading_dialog);
        initView();
        initData();
    }
    private void initView() {
        load_gifv = (GifView)findViewById(R.id.load_gifv);
    }


    private void initData(){
        // Any type other than GIF or IMG leaves the GifView as the layout sets it.
        if(showType.equals(Type_GIF)) {
            load_gifv.setMovieResource(mResid);
            load_gifv.setVisibility(View.VISIBLE);
        } else if(showType.equals(Type_IMG)){
            load_gifv.setVisibility(View.GONE);
        }
    }
}
