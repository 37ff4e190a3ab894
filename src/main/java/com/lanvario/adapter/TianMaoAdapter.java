/*
 * Reuses TaoBaoAdapter's cells for TmHomepageMenuBean items, which the parent accepts because that
 * type extends TbHomepageMenuBean.
 */
package com.lanvario.adapter;

import android.content.Context;

import com.lanvario.bean.HomeMenuInfo;

import java.util.List;

/**
 * 首页天猫菜单格子，与淘宝菜单格子显示相同；点击由 HomeTestFragment 的 gv_list 处理。
 */
public class TianMaoAdapter extends TaoBaoAdapter {

	public TianMaoAdapter(Context context, List<HomeMenuInfo.DataBean.TmHomepageMenuBean> mlist) {
		super(context, mlist);
	}
}
