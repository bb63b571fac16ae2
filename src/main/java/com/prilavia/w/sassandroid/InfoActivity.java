/*
 * Browses a learning-materials folder tree using a tab bar over a two-fragment container. onCreate
 * wires the views, creates a FragmentNew for the first tab and a FragmentZhishi for every other
 * tab, and shows the first one. It then builds the request queue, dialog and handler, and requests
 * the root folders tagged 1. handleMessage turns the reply into rootTrees and popup models, adds a
 * "最新" tab plus one tab per child of the first root, and gives those children to the second
 * fragment. The ll_select popup switches roots in the same way, and both the search button and the
 * Enter key open ZhishiMoreActivity with a search URL.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.adapter.PopListAdapter;
import com.prilavia.w.sassandroid.base.BaseFragmentActivity;
import com.prilavia.w.sassandroid.base.BaseFragmentZhishi;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.fragment.ziliaoku.FragmentNew;
import com.prilavia.w.sassandroid.fragment.ziliaoku.FragmentZhishi;
import com.prilavia.w.sassandroid.mode.FodlerTree;
import com.prilavia.w.sassandroid.mode.FolderTreeList;
import com.prilavia.w.sassandroid.mode.PopModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends BaseFragmentActivity {
    TabLayout mTabLayout;
    TextView tvSelect;
    EditText etSearch;
    TextView tvProgress;
    LinearLayout llSelect;
    LinearLayout llProgress;


    /**
     * Index 0 holds the FragmentNew for the first tab and index 1 the FragmentZhishi shared by all
     * child tabs; the tab listener and handleMessage rely on this order.
     */
    List<BaseFragmentZhishi> fragments = new ArrayList<>();//知识库点
    /**
     * The fragment on screen. switchFragment hides it before showing the next one, so it must
     * already have been added.
     */
    BaseFragmentZhishi currentFragm = null;
    /**
     * Kept index-aligned with models: both are appended in the same order, so popup row i selects
     * rootTrees.get(i).
     */
    List<FodlerTree> rootTrees = new ArrayList<>();//知识库树
    /**
     * The root whose children form the tabs after the first. It stays null until the tree reply
     * arrives with at least one root.
     */
    FodlerTree currentTree = null;
    private boolean isFirstOpen = true;
    PopupWindow popupWindow = null;
    View contentView;

    List<PopModel> models = new ArrayList<>();
    /**
     * Position of the chosen root in the popup. It starts at 0, matching the root that
     * handleMessage picks first.
     */
    int curentSelect = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The saved state is not passed up, so the fragment manager restores no earlier fragments
        // and the add below starts from an empty container.
        super.onCreate(null);
        setContentView(R.layout.activity_info);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        llSelect = (LinearLayout) findViewById(R.id.ll_select);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows fragment 0. Any tab k ≥ 1 shows fragment 1 and passes k-1, so the
                // third tab (position 2) addresses child index 1 of currentTree.
                if(tab.getPosition()==0){//最新点击
                    switchFragment(fragments.get(0));
                }else{
                    switchFragment(fragments.get(1));
                    currentFragm.changeItemPosition(tab.getPosition()-1);
                    if(isFirstOpen){
                        isFirstOpen = false;
                        List<FolderTreeList> treeLists = new ArrayList<>();
                        for(int i=0;i<currentTree.getChildren().size();i++){
                            FolderTreeList treeList = new FolderTreeList();
                            treeList.setFodlerTree(currentTree.getChildren().get(i));
                            treeLists.add(treeList);
                        }
                        currentFragm.updateData(treeLists,InfoActivity.this);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Both listeners share the same rule: a value of 100 hides the progress bar, and any other
        // value shows it with a percentage. For example, 45 displays "下载：45%".
        fragments.add(new FragmentNew(new FragmentNew.MyListener() {
            @Override
            public void download(int size) {
                if(size==100){
                    llProgress.setVisibility(View.GONE);
                }else{
                    llProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText("下载："+size+"%");
                }
            }
        }));
        fragments.add(new FragmentZhishi(new FragmentNew.MyListener() {
            @Override
            public void download(int size) {
                if(size==100){
                    llProgress.setVisibility(View.GONE);
                }else{
                    llProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText("下载："+size+"%");
                }
            }
        }));

        // Only the first fragment is added here. The second is added by switchFragment the first
        // time a child tab is selected.
        currentFragm = fragments.get(0);

        this.getSupportFragmentManager().beginTransaction().
                add(R.id.frame_content,currentFragm,currentFragm.getClass().getName()).commit();

        // These are created before the tree request is sent. The Handler wraps this activity as
        // its callback, so the tagged reply reaches handleMessage.
        mQueue = Volley.newRequestQueue(this);
        mProgressDialog = new WaitProgressDialog(this);
        mHandler = new Handler(this);
        sendGetRequest("http://203.0.113.10/phone/learn/materials/learningMaterialsTree?enterpriseId="+
                MyApplication.userInfoDetail.getIdEnterprise()
                +"&userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser(),1);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Acting only on key-up means one press of Enter runs one search. Returning false
                // in every case lets the key event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) { // 修改回车键功能
                    // 先隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            InfoActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    try {
                        // Same empty-text check and search URL as the btn_search branch of
                        // onClick. Any change to one path has to be repeated in the other.
                        if(TextUtils.isEmpty(etSearch.getText().toString())){
                            Toast.makeText(getApplicationContext(),"请输入关键词",Toast.LENGTH_SHORT).show();
                            etSearch.requestFocus();
                            return false;
                        }
                        Intent intent = new Intent(InfoActivity.this,ZhishiMoreActivity.class);
                        intent.putExtra("title","搜索结果");
                        intent.putExtra("from",1);
                        String url = "http://203.0.113.10/phone/learn/materials/learningMaterialsBaseSearch?enterpriseId="+
                                MyApplication.userInfoDetail.getIdEnterprise()
                                +"&learnMaterialsName="+
                                URLEncoder.encode(etSearch.getText().toString())+"&userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser();
                        intent.putExtra("url",url);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what==1){
            try {
                JSONObject result = JSON.parseObject(msg.obj.toString());
                if("0".equals(result.getString("code"))){
                    // Each root element becomes a FodlerTree plus a PopModel with the same id and
                    // name. Both are appended in the same order, and neither list is cleared
                    // first.
                    JSONArray datas = result.getJSONArray("data");
                    if(datas==null)return false;
                    for(int i=0;i<datas.size();i++){
                        FodlerTree tree = new FodlerTree();
                        tree.parse(datas.getJSONObject(i));
                        rootTrees.add(tree);
                        PopModel model = new PopModel();
                        model.setId(tree.getId());
                        model.setName(tree.getName());
                        models.add(model);
                    }
                    // An empty data array adds no tabs and leaves currentTree null.
                    if(rootTrees.size()>0){
                        currentTree = rootTrees.get(0);
                        // Adding the first tab to an empty TabLayout selects it, which fires
                        // onTabSelected at position 0 and makes fragment 0 current before
                        // updateRootView runs.
                        mTabLayout.addTab(mTabLayout.newTab().setText("最新"));
                        for(int i=0;i<currentTree.getChildren().size();i++){
                            mTabLayout.addTab(mTabLayout.newTab().setText(""+currentTree.getChildren().get(i).getName()));
                        }
                        currentFragm.updateRootView(rootTrees.get(0).getId());
                        // Cleared because the children are pushed to fragment 1 just below, so
                        // selecting a child tab does not push them a second time.
                        isFirstOpen = false;
                        // Each child of the current root is wrapped one-to-one in a
                        // FolderTreeList. This keeps the fragment's item k aligned with tab k+1.
                        List<FolderTreeList> treeLists = new ArrayList<>();
                        for(int i=0;i<currentTree.getChildren().size();i++){
                            FolderTreeList treeList = new FolderTreeList();
                            treeList.setFodlerTree(currentTree.getChildren().get(i));
                            treeLists.add(treeList);
                        }
                        fragments.get(1).updateData(treeLists,this);
                        tvSelect.setText(rootTrees.get(0).getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                if(TextUtils.isEmpty(etSearch.getText().toString())){
                    Toast.makeText(getApplicationContext(),"请输入关键词",Toast.LENGTH_SHORT).show();
                    etSearch.requestFocus();
                    return;
                }
                Intent intent = new Intent(InfoActivity.this,ZhishiMoreActivity.class);
                intent.putExtra("title","搜索结果");
                intent.putExtra("from",1);
                String url = "http://203.0.113.10/phone/learn/materials/learningMaterialsBaseSearch?enterpriseId="+
                        MyApplication.userInfoDetail.getIdEnterprise()
                        +"&learnMaterialsName="+
                        URLEncoder.encode(etSearch.getText().toString())+"&userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser();
                intent.putExtra("url",url);
                startActivity(intent);
                break;
            case R.id.ll_select:
                // The popup content and adapter are rebuilt on every click from the current models
                // list.
                contentView = LayoutInflater.from(this).inflate(R.layout.pop_list,null);
                ListView listView = (ListView) contentView.findViewById(R.id.listview);
                PopListAdapter listAdapter = new PopListAdapter(this,models);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The popup is dismissed first. Choosing the root that is already selected
                        // then changes nothing else.
                        popupWindow.dismiss();
                        if(curentSelect==i){
                            return;
                        }
                        curentSelect = i;
                        FodlerTree firstTree = rootTrees.get(i);
                        currentTree = firstTree;
                        // After removeAllTabs, adding "最新" to the empty bar selects it again. That
                        // switches back to fragment 0, so updateRootView below reaches fragment 0
                        // while the child list goes to fragment 1.
                        mTabLayout.removeAllTabs();
                        mTabLayout.addTab(mTabLayout.newTab().setText("最新"));
                        for(int k=0;k<firstTree.getChildren().size();k++){
                            mTabLayout.addTab(mTabLayout.newTab().setText(""+firstTree.getChildren().get(k).getName()));
                        }
                        currentFragm.updateRootView(firstTree.getId());
                        isFirstOpen = false;
                        List<FolderTreeList> treeLists = new ArrayList<>();
                        for(int j=0;j<currentTree.getChildren().size();j++){
                            FolderTreeList treeList = new FolderTreeList();
                            treeList.setFodlerTree(currentTree.getChildren().get(j));
                            treeLists.add(treeList);
                        }
                        fragments.get(1).updateData(treeLists,InfoActivity.this);
                        tvSelect.setText(currentTree.getName());

                    }
                });
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A focusable popup with a background drawable and outside touch enabled is
                // dismissed by a tap outside it.
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                //设置可以被外部点击
                popupWindow.setOutsideTouchable(true);
                //设置弹出框可以被触摸
                popupWindow.setTouchable(true);
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                // Anchored below the ll_select row and shifted 12 pixels down.
                popupWindow.showAsDropDown(llSelect,0,12);
                break;
        }
    }

    /**
     * Always hides the current fragment first. It adds the target under its class name the first
     * time, and only shows it on later calls. currentFragm is updated after the transaction is
     * committed.
     */
    private void switchFragment(BaseFragmentZhishi fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {    // 先判断是否被add过
            transaction.hide(currentFragm).add(R.id.frame_content, fragment,fragment.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(currentFragm).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
        }
        currentFragm = fragment;
    }
}
