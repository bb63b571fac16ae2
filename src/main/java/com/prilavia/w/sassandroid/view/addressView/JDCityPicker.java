/*
 * Shows a popup that takes the user through four lists, province, city, area and street, built
 * from a JSON asset. At the end it hands the four chosen names to onCitySelect and closes. The
 * constructor calls init, which inflates and sizes the window, and then initData, which builds the
 * whole tree once. Each level's click handler stores the chosen name, shows it in that level's
 * header TextView, takes the bean's children as the next list, and calls the next init method.
 * That method makes only its own RecyclerView visible and attaches a new CityAdapter. The
 * province, city, area and stret strings are shared state, read together only when a street is
 * tapped.
 */
package com.prilavia.w.sassandroid.view.addressView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.R;

import java.util.ArrayList;
import java.util.List;

public class JDCityPicker extends PopupWindow {
    RecyclerView mRvProvince;
    RecyclerView mRvCity;
    RecyclerView mRvArea;
    RecyclerView mRvtreet;
    TextView mTvProvince;
    TextView mTvCity;
    TextView mTvArea;
    TextView mTvStret;
    LinearLayout mLlSelect;
    ImageView mImgClose;
    CityAdapter mProvinceAdapter;
    CityAdapter mCityAdapter;
    CityAdapter mAreaAdapter;
    CityAdapter mStreetAdapter;
    CityInfoBean mCityInfoBean;
    List<CityInfoBean> provinceList=new ArrayList<>();
    List<CityInfoBean> cityList=new ArrayList<>();
    List<CityInfoBean> areaList=new ArrayList<>();
    List<CityInfoBean> streetList=new ArrayList<>();
    Context mContext;
    onCitySelect citySelect;
    View view;
    public JDCityPicker(Context mContext,onCitySelect citySelect){
        super(mContext);
        this.mContext=mContext;
        this.citySelect=citySelect;
        init(mContext);
    }
    ArrayList<CityInfoBean> beans;
    /**
     * Each of these is set by its level's click handler. All four are passed to onSelect together
     * when a street is tapped.
     */
    String province,city,area,stret;
    private void init(Context context){
        view=LayoutInflater.from(context).inflate(R.layout.dialog_city_picker,null);
        mRvProvince=view.findViewById(R.id.rv_province);
        mRvCity=view.findViewById(R.id.rv_city);
        mRvArea=view.findViewById(R.id.rv_area);
        mRvtreet=view.findViewById(R.id.rv_street);
        mTvProvince=view.findViewById(R.id.tv_province);
        mTvCity=view.findViewById(R.id.tv_city);
        mTvArea=view.findViewById(R.id.tv_area);
        mTvStret=view.findViewById(R.id.tv_street);
        mLlSelect=view.findViewById(R.id.ll_select);
        mImgClose=view.findViewById(R.id.img_close);
        //设置选择窗口显示视图
        setContentView(view);
        //设置背景
        setBackgroundDrawable(new BitmapDrawable());
        //获取屏幕的高
        WindowManager windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The popup is 80% of the default display height, truncated by the cast; for example, a
        // 1920 px display gives 1536.
        int height=(int) (windowManager.getDefaultDisplay().getHeight() * 0.8);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置窗口是可以获取焦点
        this.setFocusable(true);
        // CUPCAKE is API level 3, so this runs on practically every device. With clipping off, the
        // window may extend past the screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            this.setClippingEnabled(false);
            this.setOutsideTouchable(false);
        }
        this.setAnimationStyle(R.style.PopupWindow);
        // initData has to run after the views are looked up, because initProvince attaches its
        // adapter to mRvProvince.
        initData(context);//初始化数据
        //关闭弹窗
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 获取json数据，遍历
     * @param context
     */
    private void initData(Context context) {
        // The text returned for city.json is parsed as a JSON array, and each element becomes a
        // level-1 bean whose parse builds the cities, areas and streets below it.
        String citys=JsonParser.getJson(context,"city.json");
        JSONArray array= JSON.parseArray(citys);
        for (int i=0;i<array.size();i++){
            JSONObject jsonObject=array.getJSONObject(i);
            CityInfoBean bean=new CityInfoBean();
            bean.parse(jsonObject,1);
            provinceList.add(bean);
        }
        initProvince();
    }
    /**
     * 初始化省会
     */
    private void initProvince(){
        mRvProvince.setVisibility(View.VISIBLE);
        mRvCity.setVisibility(View.GONE);
        mRvArea.setVisibility(View.GONE);
        mProvinceAdapter=new CityAdapter(provinceList);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvProvince.setLayoutManager(manager);
        mRvProvince.setAdapter(mProvinceAdapter);
        mProvinceAdapter.setOnItemListener(new CityAdapter.onItemClick() {
            @Override
            public void onClick(int position,CityInfoBean bean,String province) {
                // Only the province list marks its selection. notifyDataSetChanged rebinds the
                // rows so the check moves to the tapped row.
                mProvinceAdapter.setSelection(position);
                mProvinceAdapter.notifyDataSetChanged();
                JDCityPicker.this.province=province;
                mTvProvince.setVisibility(View.VISIBLE);
                mTvProvince.setText(province);
                // cityList now refers to the tapped province's own child list, not a copy.
                cityList=bean.getCity();
                initCity();
            }
        });
        mProvinceAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化市级
     */
    private void initCity(){
        mRvProvince.setVisibility(View.GONE);
        mRvCity.setVisibility(View.VISIBLE);
        mRvArea.setVisibility(View.GONE);
        mRvtreet.setVisibility(View.GONE);
        // A new adapter is built on each call, so the list shown is always the one just assigned
        // to cityList.
        mCityAdapter=new CityAdapter(cityList);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvCity.setLayoutManager(manager);
        mRvCity.setAdapter(mCityAdapter);
        mCityAdapter.setOnItemListener(new CityAdapter.onItemClick() {
            @Override
            public void onClick(int position, CityInfoBean bean,String c) {
                // The city adapter never calls setSelection, so its rows show no check; the chosen
                // name appears only in mTvCity.
                city=c;
                mTvCity.setVisibility(View.VISIBLE);
                mTvCity.setText(city);
                areaList=bean.getCity();
                initArea();
            }
        });

    }

    /**
     * 初始化区县
     */
    private void initArea(){
        mRvProvince.setVisibility(View.GONE);
        mRvCity.setVisibility(View.GONE);
        mRvArea.setVisibility(View.VISIBLE);
        mRvtreet.setVisibility(View.GONE);
        mAreaAdapter=new CityAdapter(areaList);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvArea.setLayoutManager(manager);
        mRvArea.setAdapter(mAreaAdapter);
        mAreaAdapter.setOnItemListener(new CityAdapter.onItemClick() {
            @Override
            public void onClick(int position,CityInfoBean bean,String a) {
                area=a;
                mTvArea.setVisibility(View.VISIBLE);
                mTvArea.setText(area);
                // The street beans are leaves made from plain strings, so initStreet is the last
                // level.
                streetList=bean.getCity();
                initStreet();
            }
        });
    }
    /**
     * 初始化街道
     */
    private void initStreet(){
        mRvProvince.setVisibility(View.GONE);
        mRvCity.setVisibility(View.GONE);
        mRvArea.setVisibility(View.GONE);
        mRvtreet.setVisibility(View.VISIBLE);
        mStreetAdapter=new CityAdapter(streetList);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvtreet.setLayoutManager(manager);
        mRvtreet.setAdapter(mStreetAdapter);
        mStreetAdapter.setOnItemListener(new CityAdapter.onItemClick() {
            @Override
            public void onClick(int position, CityInfoBean bean,String s) {
                // A street tap finishes the flow: it records the name, hides mLlSelect, passes all
                // four names to the onCitySelect given to the constructor, and dismisses the
                // popup.
                stret=s;
                mTvStret.setVisibility(View.VISIBLE);
                mTvStret.setText(stret);
                mLlSelect.setVisibility(View.GONE);
                citySelect.onSelect(province,city,area,stret);
                dismiss();
            }
        });
    }
    /**
     * Receives the names chosen at the four levels, in order from province to street.
     */
    public interface onCitySelect {
        void onSelect(String province,String city,String area,String street);
    }
}
