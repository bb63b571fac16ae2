/*
 * Lists ZhishiWord items as cards with a background image, a title, a time, and download and share
 * buttons. Each bind inflates a new view and attaches listeners. These report the row position, or
 * the source URL for downloads, to a MyListener supplied by the caller.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ZhishiWord;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;

import java.util.List;

public class ZhishikuAdapter extends BaseAdapter {

    private DownloadUtil downloadUtil;
    private List<ZhishiWord> list;
    private Context context;
    /**
     * Receives play, share and download requests from the card's controls.
     */
    private MyListener listener;

    public ZhishikuAdapter(Context context, List<ZhishiWord> list, MyListener listener, DownloadUtil downloadUtil) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.downloadUtil=downloadUtil;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so every call inflates a new card and nothing carries over
        // between rows.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_zhishiku_item, null);
        ImageView ivBg=(ImageView)view.findViewById(R.id.iv_bg);
        LinearLayout ll_xiazai=(LinearLayout)view.findViewById(R.id.ll_xiazai);
        LinearLayout ll_fenxiang=(LinearLayout)view.findViewById(R.id.ll_fenxiang);
        ImageView iv_video=(ImageView) view.findViewById(R.id.iv_video);
        TextView tvTitle=(TextView)view.findViewById(R.id.tv_title);
        TextView tvTime=(TextView)view.findViewById(R.id.tv_time);
        final ZhishiWord zhishiWord=list.get(position);
        tvTitle.setText(""+zhishiWord.getTitle());
        tvTime.setText(""+zhishiWord.getTime());
        // Every type shows the download button, and only type 1 also shows the iv_video overlay.
        // The background follows the same mapping as the other lists: 1 gives bg_video, 2 gives
        // bg_audio, anything else bg_file.
        switch (list.get(position).getWordType()){
            case 1:
                ivBg.setImageResource(R.drawable.bg_video);
                iv_video.setVisibility(View.VISIBLE);
                ll_xiazai.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivBg.setImageResource(R.drawable.bg_audio);
                iv_video.setVisibility(View.GONE);
                ll_xiazai.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivBg.setImageResource(R.drawable.bg_file);
                iv_video.setVisibility(View.GONE);
                ll_xiazai.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivBg.setImageResource(R.drawable.bg_file);
                iv_video.setVisibility(View.GONE);
                ll_xiazai.setVisibility(View.VISIBLE);
                break;
            default:
                ivBg.setImageResource(R.drawable.bg_file);
                iv_video.setVisibility(View.GONE);
                ll_xiazai.setVisibility(View.VISIBLE);
        }
        String url=zhishiWord.getTitleUrl();
        // A non-empty titleUrl replaces the type drawable with the loaded image.
        if(url!=null&&!"".equals(url)){
            ImageLoaderUtils.getInstance(context).displayImage(url,ivBg);
        }
        ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.playWord(position);
            }
        });
        ll_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // download receives the item's source URL rather than its position, so the
                // listener needs no access to this list.
                listener.download(list.get(position).getSourceUrl());
            }
        });
        ll_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.share(position);
            }
        });
        return view;
    }

    /**
     * Callbacks the host implements. This adapter calls playWord, download and share; it never
     * calls zan.
     */
    public interface MyListener {
        void playWord(int position);
        void share(int position);
        void zan(int position);
        void download(String url);
    }

}
