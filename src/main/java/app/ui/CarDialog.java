/*
 * Builds a bottom-anchored selection sheet with two grids backed by GridAdapter: lengths, where
 * one cell may be picked, and types, where up to three may be. Confirm closes the sheet and passes
 * both selections as text to callback, while the close icon only dismisses. The listeners on each
 * adapter only log the tapped entry, reading it from this dialog's lists.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelnotra.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CarDialog extends Dialog implements View.OnClickListener {
    public CarSelectListener callback;
    public Context context;
    public ImageView exitView;
    public EditText carLengthEdit;
    public GridView carLengthGrid;
    public GridView carTypeGrid;
    public Button confirmButton;
    /**
     * setItems copies this list into the adapter, so later edits here do not reach the grid. The
     * click listeners still index this list by grid position.
     */
    public List<String> carLengthList = new ArrayList<String>(Arrays.asList("4.2", "6.8", "7.6", "9.6",  "13","17.5"));
    public GridAdapter carLengthAdapter = null;// 创建Adapter

    public List<String> carTypeList = new ArrayList<String>(Arrays.asList("平板", "高栏", "厢式", "集装箱"
            , "自卸", "冷藏", "保温", "高低板", "面包车", "棉被车", "爬梯车", "飞翼车", "依维柯"));
    public GridAdapter carTypeAdapter = null;// 创建Adapter

    public CarDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        setContentView(R.layout.driver_cardialog);
        setCanceledOnTouchOutside(true);//点击会消失
        exitView = (ImageView) findViewById(R.id.driver_carDialogExit);
        carLengthEdit = (EditText) findViewById(R.id.carLength_Ed);
        carLengthGrid = (GridView) findViewById(R.id.carLength_Gv);
        carTypeGrid = (GridView) findViewById(R.id.carType_Gv);
        confirmButton = (Button)findViewById(R.id.driver_carDialogBtn);
        exitView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        carLengthAdapter = new GridAdapter();
        // The last argument is the selection limit, so tapping a second length replaces the first.
        carLengthAdapter.setItems(carLengthList,context,1);
        carLengthGrid.setAdapter(carLengthAdapter);
        carLengthAdapter.itemClickListener = new CarLengthClickListener(this);

        carTypeAdapter = new GridAdapter();
        // With a limit of three, a fourth tap drops the earliest of the three chosen types.
        carTypeAdapter.setItems(carTypeList,context,3);
        carTypeGrid.setAdapter(carTypeAdapter);
        // 设置点击事件监听器
        carTypeAdapter.itemClickListener = new CarTypeClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.driver_carDialogExit:
                dismiss();
                break;
            case R.id.driver_carDialogBtn:
                dismiss();
                // callback must be set before confirm is tapped. Length arrives as one entry or
                // "", and type as entries each followed by a comma, e.g. "平板,厢式,".
                callback.onConfirm(carLengthAdapter.getSelectedText(),carTypeAdapter.getSelectedText());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity is set in onCreate, which runs on first show, after the constructor has built
        // the views.
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
