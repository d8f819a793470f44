/*
 * Adapter for a grid of text buttons that keeps a bounded, ordered selection. setItems copies the
 * entries and sets the limit. getView binds each button's text and colour and attaches a handler
 * that notifies itemClickListener, then records the position and view, evicting the oldest pick
 * once the limit is passed. getSelectedText turns the recorded positions back into text in pick
 * order.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.pelnotra.app.R;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter{
        public List<String> items = new ArrayList<String>();
        public Context context;

        /**
         * selectedCount matches the size of the two selection lists after each click; it is raised
         * before the limit check and lowered again on eviction.
         */
        public int selectedCount = 0;
        public int maxSelect = 0;// 最大选择数量
        public List<View> selectedViews = new ArrayList<>();
        /**
         * Kept in step with selectedViews: index 0 in both is always the oldest pick, the one
         * removed when the limit is passed.
         */
        public List<Integer> selectedPositions = new ArrayList<>();
public interface ItemClickListener {
    void onItemClick(int position);
}

    public ItemClickListener itemClickListener; // 定义成员变量

                  /**
                   * An empty selection gives "". With maxSelect 1 only the first pick is returned;
                   * otherwise every pick is followed by a comma, so picks 2 then 0 over [a,b,c]
                   * give "c,a,".
                   */
                  public String getSelectedText() {
                          String text = "";
                          if (selectedPositions.isEmpty())
                                  return text;
                          if (maxSelect == 1) {
                                  text = items.get(selectedPositions.get(0));
                                  return text;
                          }

                          for (int i = 0; i < selectedPositions.size(); i++) {
                                  text += items.get(selectedPositions.get(i)) + ",";
                          }

                          return text;
                  }

                  /**
                   * The entries are copied, so the caller's list is left alone, and a null list
                   * leaves the grid empty. Earlier selections are not cleared here.
                   */
                  public void setItems(List<String> items, Context context,int nMaxSelect) {
                          this.items.clear();
                          this.context = context;
                          this.maxSelect = nMaxSelect;
                          if (items != null) {
                                  this.items.addAll(items);
                          }
                          notifyDataSetChanged();
                  }

                  @Override
                  public int getCount() {
                          return items.size();
                  }

                  @Override
                  public Object getItem(int position) {
                          return null;
                  }

                  @Override
                  public long getItemId(int position) {
                          return 0;
                  }


                public class ViewHolder {
                        public Button button;
                  }

                  @Override
                  public View getView(int position, View convertView, ViewGroup parent) {
                          View view;
                          ViewHolder holder;
                          if (convertView == null) {
                                  holder = new ViewHolder();
                                  view = View.inflate(context, R.layout.grid_item, null);
                                  holder.button = view.findViewById(R.id.grid_btn);
                                  view.setTag(holder);
                          } else {
                                  view = convertView;
                                  holder = (ViewHolder) view.getTag();
                          }
                          holder.button.setText(items.get(position));
                          // A recycled cell takes the colour of the item it now shows.
                          holder.button.setTextColor(selectedPositions.contains(position) ? 0xffd36230 : 0xff666666);
                          // The handler is replaced on every bind, so a recycled button reports
                          // the position it shows now, not the one it was made for.
                          holder.button.setOnClickListener(new View.OnClickListener() {
                                     //设置点击事件
                                  public void onClick(View view) {

                                          // itemClickListener must be set before any tap. It is
                                          // told of every tap, including taps on a cell that is
                                          // already selected.
                                          itemClickListener.onItemClick(position);  // 执行实现类的方法
                                          Button btn = (Button)view;
                                          // 点击事件处理代码
                                          btn.setTextColor(0xffd36230);
                                          // A repeat tap on a picked cell changes nothing else, so
                                          // a position is never recorded twice.
                                          if (selectedPositions.contains(position)) {
                                                  return;
                                          }
                                          selectedCount++;
                                          // For maxSelect 3 with picks 0,1,2, a tap on 5 raises
                                          // the count to 4. Pick 0 is then greyed and removed, the
                                          // count returns to 3, and 5 is appended, leaving 1,2,5.
                                          if (selectedCount > maxSelect) {
                                                 ((Button) selectedViews.get(0)).setTextColor(0xff666666); // 取消第一个选择的按钮
                                                  selectedViews.remove(0); // 移除第一个选择的按钮
                                                  selectedPositions.remove(0);
                                                  selectedCount--; // 更新选择的按钮数量
                                                  notifyDataSetChanged(); // recoloured by position, as that view may show another item now
                                          }
                                          selectedViews.add(view); // 将当前选择的按钮添加到集合中
                                          selectedPositions.add(position);
                                    }
                          });
                          return view;
                  }

          }
