/*
 * Builds a titled, bottom-anchored dialog with one single-choice grid over the given entries.
 * Confirm closes it and hands the chosen entry's text, or "" if none, to callback, with null as
 * the second argument. The close icon just dismisses.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.app.R;

import java.util.List;

public class GridDialog extends Dialog implements View.OnClickListener {
    public CarSelectListener callback;
    public GridAdapter gridAdapter = null;// 创建Adapter
    public Context context;
    public List<String> items;
    public ImageView exitView;
    public TextView titleText;
    public Button confirmButton;
    public GridView gridView;


    public GridDialog(Context context,List<String> items,String strTitle) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.grid_dialog);
        setCanceledOnTouchOutside(true);//点击会消失
        this.context = context;
        // The list is kept by reference for GridClickListener to index, while the adapter holds
        // its own copy. The two match only while the caller leaves this list unchanged.
        this.items = items;
        exitView = (ImageView) findViewById(R.id.gridDialogExit);
        titleText = (TextView) findViewById(R.id.gridDialogTitle);
        confirmButton = (Button)findViewById(R.id.gridDialogBtn);
        gridView = (GridView) findViewById(R.id.gridDialogGv);

        titleText.setText(strTitle);
        exitView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        gridAdapter = new GridAdapter();
        // A limit of 1 means each new tap replaces the previous choice.
        gridAdapter.setItems(items,context,1);
        gridView.setAdapter(gridAdapter);
        gridAdapter.itemClickListener = new GridClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gridDialogExit:
                dismiss();
                break;
            case R.id.gridDialogBtn:
                dismiss();
                // callback must be assigned before confirm is tapped.
                callback.onConfirm(gridAdapter.getSelectedText(),null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
