/*
 * Binds MailModel entries to rows showing the name, points, exchange count, photo and an optional
 * level tag. It asks a LoadLisener for more data whenever the last row is bound. The list is read
 * live from the reference passed in, so anything appended there counts in getCount after a
 * refresh.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.MailModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

import java.util.List;

public class MailAdatper extends BaseAdapter {

    private Context context;
    private List<MailModel> modelList;
    LoadLisener loadLisener;

    public MailAdatper(Context context, List<MailModel> modelList, LoadLisener loadLisener) {
        this.context = context;
        this.modelList = modelList;
        this.loadLisener = loadLisener;
    }

    /**
     * Called from getView when the final row is bound, as the hook for fetching further entries.
     */
    public interface LoadLisener{
        void load();
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mail_adpter_item,null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView point = (TextView) convertView.findViewById(R.id.tv_point);
        TextView buys = (TextView) convertView.findViewById(R.id.tv_buys);
        TextView tv_level = (TextView) convertView.findViewById(R.id.tv_level);
        ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);

        MailModel model = modelList.get(position);

        name.setText(""+model.getName());
        point.setText(model.getPoint()+"积分");
        buys.setText("已有"+model.getBuys()+"人兑换");
        // Concatenating with "" turns the photo value into text before it reaches the image
        // loader, so a null photo arrives as the string "null".
        ImageLoaderUtils.getInstance(context).displayImage(""+model.getPhoto(),iv_photo);

        // The level tag hides for null, "" or "0"; level "3" shows "Lv3专享". Both branches set
        // visibility, so recycled rows show the right state.
        if (model.getChangeLevel()==null||"".equals(model.getChangeLevel())||"0".equals(model.getChangeLevel())){
            tv_level.setVisibility(View.GONE);
        }else {
            tv_level.setVisibility(View.VISIBLE);
            tv_level.setText("Lv"+model.getChangeLevel()+"专享");
        }

        // Fires each time the last row is bound, not just once. Redrawing or scrolling back to the
        // end calls load again, so the listener sees repeat calls.
        if (position+1==modelList.size()){
            loadLisener.load();
        }

        return convertView;
    }
}
