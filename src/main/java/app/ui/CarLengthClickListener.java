/*
 * Logs the length entry at a tapped grid position, looking it up in the owning CarDialog's
 * carLengthList; it keeps no other state.
 */
package app.ui;

import android.util.Log;

public class CarLengthClickListener implements GridAdapter.ItemClickListener {
    public final CarDialog carDialog;

    // 构造函数，接收 CarDialog 的引用
    public CarLengthClickListener(CarDialog dialog) {
        this.carDialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        Log.d("CarLengthTypeDialog@", "mCarTypeAdapter onItemClick， " + carDialog.carLengthList.get(position)); // 通过 carDialog 访问车长列表
    }
}
