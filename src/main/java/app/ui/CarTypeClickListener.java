/*
 * Logs the type entry at a tapped grid position, read from the owning CarDialog's carTypeList;
 * nothing else happens on a tap here.
 */
package app.ui;

import android.util.Log;

// 实现 GridAdapter.ItemClickListener
public class CarTypeClickListener implements GridAdapter.ItemClickListener {
    public final CarDialog carDialog;

    // 构造函数，接收 CarDialog 的引用
    public CarTypeClickListener(CarDialog dialog) {
        this.carDialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        Log.d("CarLengthTypeDialog@", "mCarTypeAdapter onItemClick， " + carDialog.carTypeList.get(position)); // 通过 carDialog 访问车型列表
    }
}
