/*
 * Holds one node of an address tree, made of a name and a list of child nodes. parse fills a node
 * from JSON and recurses: at level 1 it reads "state" and "cities", at level 2 "city" and "areas",
 * and at level 3 "county" and "streets". The street entries are plain strings, so they become leaf
 * nodes with an empty child list.
 */
package com.prilavia.w.sassandroid.view.addressView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CityInfoBean {
    private String name;
    /**
     * This starts as an empty list so parse can add children without a check, and a street leaf
     * returns an empty list instead of null.
     */
    private List<CityInfoBean> city=new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityInfoBean> getCity() {
        return city;
    }

    public void setCity(List<CityInfoBean> city) {
        this.city = city;
    }
    /**
     * Any level other than 1, 2 or 3 leaves the bean unchanged. For example, a level-1 object with
     * two "cities" gives a bean with two children, each parsed at level 2.
     */
    public void parse(JSONObject object, int level){
        if(level==1){ //省级
            setName(object.getString("state"));
            JSONArray jsonArray=object.getJSONArray("cities");
            // If the array is missing or an entry fails to parse, the exception is caught and
            // printed. The name set above stays, along with any children added before the failure.
            try {
                for (int i=0;i<jsonArray.size();i++){
                    CityInfoBean bean=new CityInfoBean();
                    bean.parse(jsonArray.getJSONObject(i),2);
                    getCity().add(bean);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(level==2){//市级
            setName(object.getString("city"));
            JSONArray jsonArray=object.getJSONArray("areas");
            try {
                for (int i=0;i<jsonArray.size();i++){
                    CityInfoBean bean=new CityInfoBean();
                    bean.parse(jsonArray.getJSONObject(i),3);
                    getCity().add(bean);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(level==3){//区县
            setName(object.getString("county"));
            JSONArray jsonArray=object.getJSONArray("streets");
            try {
                for (int i=0;i<jsonArray.size();i++){
                    CityInfoBean bean=new CityInfoBean();
                    // Street entries are read as strings, not objects, and get no children, so the
                    // recursion ends here.
                    bean.setName(jsonArray.getString(i));
                    getCity().add(bean);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
