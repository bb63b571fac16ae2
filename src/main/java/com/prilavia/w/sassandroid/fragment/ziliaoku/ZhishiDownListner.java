/*
 * Callback contract through which a list hands a ZhishiInfo item to one of four actions.
 */
package com.prilavia.w.sassandroid.fragment.ziliaoku;

import com.prilavia.w.sassandroid.mode.ZhishiInfo;

/**
 * 文档数据监听
 */
public interface ZhishiDownListner {
    /**
     * 播放文件
     */
    void playWord(ZhishiInfo info);

    /**
     * 下载文件
     */
    void download(ZhishiInfo info, int oneposition, int twoposition, int threeposition, int isRoot, int nativeUrl);

    /**
     * Positions and nativeUrl decide whether the request goes out with list positions.
     */
    void zan(ZhishiInfo info, int oneposition, int twoposition, int threeposition, int isRoot, int nativeUrl);

    /**
     * Takes the same position arguments as download and zan.
     */
    void share(ZhishiInfo info, int oneposition, int twoposition, int threeposition, int isRoot, int nativeUrl);
}
