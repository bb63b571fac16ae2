/*
 * Renders FodlerTree nodes as grid cells in one of two styles, each highlighting the cell whose
 * position equals select. With isYiji true, a cell is a single text with a blue or grey
 * background. Otherwise, it is a name above an underline view that is colored only for the
 * selected cell. Tapping a cell reports it to the ZhishiGridLisener, and the adapter itself never
 * changes select after construction. A long press shows the node's name in a toast.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.FodlerTree;

import java.util.List;

public class ZhishiGridAdapter extends BaseAdapter {

    private ZhishiGridLisener lisener;
    private Context context;
    private List<FodlerTree> fodlerTrees;
    private boolean isYiji = true;
    private int select = 0;
    /**
     * A caller-supplied value that is passed unchanged as the second argument of changeSelect on
     * every tap.
     */
    private int position2;

    public ZhishiGridAdapter(Context context, List<FodlerTree> fodlerTrees, int position2, boolean isYiji, int select, ZhishiGridLisener lisener) {
        this.context = context;
        this.fodlerTrees = fodlerTrees;
        this.isYiji = isYiji;
        this.select = select;
        this.lisener = lisener;
        this.position2 = position2;
    }

    @Override
    public int getCount() {
        return fodlerTrees.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.zhishigrid_item, null);
        }

        TextView tvYiji = (TextView) view.findViewById(R.id.tv_yiji);
        LinearLayout llErji = (LinearLayout) view.findViewById(R.id.ll_erji);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        View vLine = view.findViewById(R.id.v_line);

        final FodlerTree fodlerTree = fodlerTrees.get(position);
        if (isYiji) {
            tvYiji.setVisibility(View.VISIBLE);
            llErji.setVisibility(View.GONE);
            tvYiji.setText(fodlerTree.getName() + "");
            if (position == select) {
                tvYiji.setBackgroundResource(R.drawable.zhishiku_blue2);
            } else {
                tvYiji.setBackgroundResource(R.drawable.zhishiku_hui2);
            }
        } else {
            tvYiji.setVisibility(View.GONE);
            llErji.setVisibility(View.VISIBLE);
            tvName.setText(fodlerTree.getName() + "");
            // Both branches set the text color and the line color, so a recycled cell cannot keep
            // an earlier highlight. The unselected case uses a fully transparent color for the
            // line.
            if (position == select) {
                tvName.setTextColor(context.getResources().getColor(R.color.new_bg_blue));
                vLine.setBackgroundColor(context.getResources().getColor(R.color.gloabal_bg));
            } else {
                tvName.setTextColor(context.getResources().getColor(R.color.register_black));
                vLine.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first and third arguments are always 0 here, and the tapped position goes
                // last. For example, tapping the third cell with position2 5 calls changeSelect(0,
                // 5, 0, 2).
                lisener.changeSelect(0, position2, 0, position);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(context, "" + fodlerTree.getName(), Toast.LENGTH_LONG).show();
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return view;
    }

    public interface ZhishiGridLisener {
        void changeSelect(int type, int position, int position2, int position3);

        void downMail(int position);

        void showTip();
    }
}
