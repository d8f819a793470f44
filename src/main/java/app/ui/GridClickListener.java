/*
 * Logs the entry at a tapped grid position, read from the owning GridDialog's items list; it keeps
 * no other state.
 */
package app.ui;

import android.util.Log;

public class GridClickListener implements GridAdapter.ItemClickListener {
    public final GridDialog gridDialog;

    // 构造函数，接收 GridDialog 的引用
    public GridClickListener(GridDialog dialog) {
        this.gridDialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        Log.d("GridDialog@", "mCarTypeAdapter onItemClick， " + gridDialog.items.get(position)); // 通过 gridDialog 访问选项列表
    }
}
